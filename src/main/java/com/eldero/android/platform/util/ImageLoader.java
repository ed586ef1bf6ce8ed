/*
 * Forwards display requests to the universal-image-loader singleton under a shorter class name.
 */
package com.eldero.android.platform.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载工具类（universal-image-loader）
 */
public class ImageLoader {

    public static void displayImage(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView, listener);
    }
}
