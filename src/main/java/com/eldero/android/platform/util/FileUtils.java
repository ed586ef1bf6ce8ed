/*
 * File helpers built on two package-level primitives that BitmapUtils also uses: readAll drains a
 * stream into a byte array, and write creates the directory and writes a byte array to a file. The
 * public methods wrap them with UTF-8 text conversion, copying and recursive deletion. Those that
 * do I/O print the stack trace on IOException and return null, false or nothing instead of
 * throwing.
 */
package com.eldero.android.platform.util;

import org.xutils.common.util.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写工具类
 */
public class FileUtils {

    /**
     * 读取文本文件，文件不存在时返回 null
     */
    public static String readFile(String path) {
        File file = new File(path);
        // Directories and missing paths both give null.
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The whole file is read into memory before being decoded as UTF-8.
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void writeFile(String content, String dir, String fileName) {
        try {
            write(content.getBytes("UTF-8"), dir, fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 由地址得到固定的文件名
     */
    public static String getFileName(String url) {
        // The same address always maps to the same name, so it can serve as a cache key.
        return MD5.md5(url);
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    /**
     * 清空目录中的文件
     */
    public static void clearDirectory(String dir) {
        // listFiles returns null when dir is not a readable directory, and then nothing is
        // deleted; the directory itself is always kept.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    public static boolean copyFile(File src, String dir, String name) {
        try {
            InputStream in = new FileInputStream(src);
            try {
                // Copies by loading the whole source into memory; an existing target file is
                // overwritten.
                write(readAll(in), dir, name);
                return true;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8 KB chunks until read reports end of stream with -1.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    static void write(byte[] data, String dir, String fileName) throws IOException {
        File folder = new File(dir);
        // The result is ignored; if the directory still doesn't exist, the FileOutputStream
        // constructor throws.
        folder.mkdirs();
        // Replaces any existing file of that name.
        OutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static void delete(File file) {
        // Children are removed first because File.delete does not remove a non-empty directory;
        // for a plain file listFiles is null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
