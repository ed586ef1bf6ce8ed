/*
 * Writes bitmaps and downloaded bytes to files through FileUtils.write, which creates the
 * directory. download opens the URL, reads the whole body into memory and closes the stream.
 * saveBitmapFromUrl decodes those bytes and re-encodes them as PNG, while downloadImage stores
 * them unchanged under the name given. The throwing and non-throwing variants differ only in
 * whether IOException reaches the caller.
 */
package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 图片保存与下载（下载在调用者的线程中同步进行）
 */
public class BitmapUtils {

    /**
     * 保存为 dir/name.png
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The bitmap is encoded into memory first, so the file is only opened once encoding is
            // done.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            FileUtils.write(out.toByteArray(), dir, name + ".png");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载图片并保存为 dir/name.png
     */
    public static void saveBitmapFromUrl(String url, String dir, String name) {
        try {
            byte[] data = download(url);
            // Null when the bytes are not a decodable image, and then no file is written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                saveBitmap(bitmap, dir, name);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件保存为 dir + name，失败时抛出异常
     */
    public static void downloadImage(String url, String dir, String name) throws IOException {
        FileUtils.write(download(url), dir, name);
    }

    /**
     * 下载文件保存为 dir + name，失败时忽略
     */
    public static void downloadBitmap(String url, String dir, String name) {
        try {
            downloadImage(url, dir, name);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] download(String url) throws IOException {
        InputStream in = new URL(url).openStream();
        try {
            return FileUtils.readAll(in);
        } finally {
            // Closes the stream whether reading succeeds or throws.
            in.close();
        }
    }
}
