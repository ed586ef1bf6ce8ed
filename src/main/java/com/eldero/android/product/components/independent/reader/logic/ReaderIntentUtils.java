package com.eldero.android.product.components.independent.reader.logic;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.eldero.android.product.config.AppConfig;

import java.io.File;

/**
 * 打开已下载的书（PDF）
 */
public class ReaderIntentUtils {

    // 与清单中 FileProvider 的 authorities 一致
    public static final String FILE_PROVIDER_AUTHORITY = "com.eldero.android.fileprovider";

    /**
     * 交给能查看 PDF 的应用；没有这样的应用时 startActivity 抛出异常，由调用方提示
     */
    public static Intent getOpenFileIntent(File file) {
        Uri uri = FileProvider.getUriForFile(AppConfig.appContext, FILE_PROVIDER_AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/pdf");
        return intent;
    }
}
