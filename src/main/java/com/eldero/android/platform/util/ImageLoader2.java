/*
 * Holds four xUtils ImageOptions presets, built once when the class loads. Each display method
 * binds a URL into an ImageView through x.image() using one preset, optionally with a callback.
 * Every preset shows the same fallback drawable when loading fails. Two helpers sit beside them:
 * one unwraps a Drawable to its Bitmap, the other looks up a URL in Universal Image Loader's disk
 * cache.
 */
package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.eldero.platform.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载工具类2
 *
 */
public class ImageLoader2 {


    /**
     * Scales to a 400x300 dp box converted to pixels, with FIT_XY stretching and RGB_565 at two
     * bytes per pixel with no alpha.
     */
    private static ImageOptions sizedOptions;
    /**
     * Same decoding as sizedOptions but without a fixed size, filling the view with CENTER_CROP.
     */
    private static ImageOptions centerCropOptions;
    /**
     * Uses only the failure drawable and crop flag, leaving size, scale type and bitmap config at
     * xUtils defaults.
     */
    private static ImageOptions basicOptions;
    /**
     * Circular crop variant of centerCropOptions.
     */
    private static ImageOptions circularOptions;

    static {
        sizedOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(400), DensityUtil.dip2px(300))
                .setRadius(DensityUtil.dip2px(0)).setFailureDrawableId(R.drawable.general_default_imagebg)
                .setCrop(true).setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).setConfig(Bitmap.Config.RGB_565).build();
        centerCropOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(0))
                .setFailureDrawableId(R.drawable.general_default_imagebg)
                .setCrop(true)
                .setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setConfig(Bitmap.Config.RGB_565).build();
        basicOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.general_default_imagebg)
                .setCrop(true).setIgnoreGif(false).build();
        circularOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(0))
                .setFailureDrawableId(R.drawable.general_default_imagebg)
                .setCrop(true).setIgnoreGif(false).setCircular(true).setImageScaleType(ImageView.ScaleType.CENTER_CROP).setConfig(Bitmap.Config.RGB_565).build();
    }

    public static void display(String url, ImageView imgview) {
        x.image().bind(imgview, url, sizedOptions);
    }

    public static void displayWithCallback(String url, ImageView imgview,
                                           Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imgview, url, sizedOptions, callback);
    }

    public static void displayCenterCrop(String url, ImageView imgview,
                                           Callback.CommonCallback<Drawable> callback) {
        x.image().bind(imgview, url, centerCropOptions, callback);
    }

    /**
     * Uses basicOptions, so a ProgressCallback receives the image at default size and config.
     */
    public static void displayWithProgress(String url, ImageView imgview,
                                           Callback.ProgressCallback<Drawable> callback) {
        x.image().bind(imgview, url, basicOptions, callback);
    }

    /**
     * The cast assumes a BitmapDrawable; any other Drawable type throws ClassCastException, and
     * null returns null.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable != null) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        return null;
    }

    public static void preload(String url) {
        // Queries the disk cache of the Universal Image Loader singleton for this URL; the found
        // file is not returned.
        DiskCacheUtils.findInCache(url, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
    }
}
