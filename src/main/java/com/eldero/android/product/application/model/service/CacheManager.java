/*
 * Measures and clears two cache locations: the resource cache directory and the image loader's
 * disk cache. Results go to the Handler passed in. refreshSize computes on a new thread and sends
 * a size message. ClearCacheTask empties both directories and the image memory cache off the UI
 * thread, then signals that it is done. The image loader must already be set up.
 */
package com.eldero.android.product.application.model.service;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.eldero.android.platform.config.BaseConfig;
import com.eldero.android.platform.util.FileUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Locale;

/**
 * 缓存管理：资源正文缓存（BaseConfig.RESOURCE_CACHE_PATH）和图片磁盘缓存。
 * refreshSize 在后台计算大小，以 what=1、obj=大小文字发给 Handler（没有缓存时为 ""）；
 * ClearCacheTask 清除缓存后发 what=789。
 */
public class CacheManager {

    private static final int MSG_CACHE_SIZE = 1;
    private static final int MSG_CACHE_CLEARED = 789;

    private Handler handler;

    public CacheManager(Handler handler) {
        this.handler = handler;
    }

    /**
     * 计算缓存大小
     */
    public void refreshSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sizes of both locations are added before formatting, so the caller gets one
                // total.
                long size = sizeOf(new File(BaseConfig.RESOURCE_CACHE_PATH)) + sizeOf(imageCacheDir());
                Message msg = new Message();
                msg.what = MSG_CACHE_SIZE;
                msg.obj = formatSize(size);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 清除缓存
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {

        /**
         * Being an inner class, the task must be created from a manager instance, as manager.new
         * ClearCacheTask().execute().
         */
        @Override
        protected Void doInBackground(Void... params) {
            FileUtils.clearDirectory(BaseConfig.RESOURCE_CACHE_PATH);
            FileUtils.clearDirectory(imageCacheDir().getPath());
            ImageLoader.getInstance().clearMemoryCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread after doInBackground returns.
            handler.sendEmptyMessage(MSG_CACHE_CLEARED);
        }
    }

    //图片磁盘缓存目录
    private static File imageCacheDir() {
        return ImageLoader.getInstance().getDiskCache().getDirectory();
    }

    private static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }
        // listFiles returns null for a plain file, which is then counted by its length;
        // directories are summed recursively.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    //没有缓存时为 ""
    private static String formatSize(long size) {
        if (size <= 0) {
            return "";
        } else if (size < 1024 * 1024) {
            // Locale.US keeps a dot as the decimal point; for example, 512000 bytes gives
            // "500.00KB" and 3145728 bytes gives "3.00MB".
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }
}
