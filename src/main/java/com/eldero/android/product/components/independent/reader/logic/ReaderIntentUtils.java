/*
 * Builds a view intent that hands a downloaded book file to another app as a PDF.
 */
package com.eldero.android.product.components.independent.reader.logic;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开已下载的书（PDF）
 */
public class ReaderIntentUtils {

    /**
     * 交给能查看 PDF 的应用；没有这样的应用时 startActivity 抛出异常，由调用方提示
     */
    public static Intent getOpenFileIntent(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uses a file URI of the given path, and the type is always PDF whatever the file's
        // extension.
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        return intent;
    }
}
