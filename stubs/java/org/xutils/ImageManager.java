/* Stand-in for xUtils3 (org.xutils): downloads an image off the main thread and sets it as a BitmapDrawable. */
package org.xutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * This stub keeps decoded bitmaps only in memory, while xUtils also keeps downloaded images in a
 * disk cache and declares ImageManager as an interface.
 */
public final class ImageManager {
    /** Decoded bitmaps by url and decode size, up to an eighth of the heap. */
    private final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };
    /** The url each view was last bound to (main thread only), so a recycled view keeps only its latest image. */
    private final Map<ImageView, String> boundUrls = new WeakHashMap<ImageView, String>();

    ImageManager() {
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        bind(view, url, options, null);
    }

    public void bind(final ImageView view, String url, final ImageOptions options,
                     final Callback.CommonCallback<Drawable> callback) {
        final String imageUrl = url == null ? "" : url;
        if (options.getImageScaleType() != null) {
            view.setScaleType(options.getImageScaleType());
        }
        boundUrls.put(view, imageUrl);
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        final int width = options.getWidth() > 0 ? options.getWidth() : metrics.widthPixels;
        final int height = options.getHeight() > 0 ? options.getHeight() : metrics.heightPixels;
        final String cacheKey = imageUrl + "#" + width + "x" + height;
        final Callback.ProgressCallback<Drawable> progress =
                callback instanceof Callback.ProgressCallback ? (Callback.ProgressCallback<Drawable>) callback : null;
        if (progress != null) {
            progress.onWaiting();
        }
        Bitmap cached = memoryCache.get(cacheKey);
        if (cached != null) {
            finish(view, imageUrl, options, callback, cached, null);
            return;
        }
        // This stub shows no loading drawable while the download runs, while xUtils first sets the
        // loading drawable named in ImageOptions.
        x.IMAGE_POOL.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    if (progress != null) {
                        x.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                progress.onStarted();
                            }
                        });
                    }
                    HttpURLConnection connection = HttpManager.open(imageUrl, "GET");
                    final byte[] data;
                    try {
                        data = HttpManager.readBody(connection);
                    } finally {
                        connection.disconnect();
                    }
                    if (progress != null) {
                        x.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // This stub reports progress once, after the whole body is read,
                                // while xUtils reports it as bytes arrive.
                                progress.onLoading(data.length, data.length, true);
                            }
                        });
                    }
                    bitmap = decode(data, width, height, options.getConfig());
                    memoryCache.put(cacheKey, bitmap);
                } catch (Throwable ex) {
                    error = ex;
                }
                final Bitmap result = bitmap;
                final Throwable failure = error;
                x.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        finish(view, imageUrl, options, callback, result, failure);
                    }
                });
            }
        });
    }

    /** Decodes with the largest power-of-two sample size that keeps the bitmap at least width x height. */
    private static Bitmap decode(byte[] data, int width, int height, Bitmap.Config config) throws IOException {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        int sampleSize = 1;
        while (decodeOptions.outWidth / (sampleSize * 2) >= width && decodeOptions.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = sampleSize;
        if (config != null) {
            decodeOptions.inPreferredConfig = config;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            throw new IOException("not a decodable image (" + data.length + " bytes)");
        }
        return bitmap;
    }

    private void finish(ImageView view, String url, ImageOptions options, Callback.CommonCallback<Drawable> callback,
                        Bitmap bitmap, Throwable error) {
        if (!url.equals(boundUrls.get(view))) {
            if (callback != null) {
                try {
                    callback.onCancelled(new Callback.CancelledException("view rebound before " + url + " arrived"));
                } finally {
                    callback.onFinished();
                }
            }
            return;
        }
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(view.getResources(), bitmap);
            view.setImageDrawable(drawable);
            if (callback != null) {
                try {
                    callback.onSuccess(drawable);
                } catch (Throwable ex) {
                    callback.onError(ex, true);
                } finally {
                    callback.onFinished();
                }
            }
            return;
        }
        if (options.getFailureDrawableId() != 0) {
            view.setImageResource(options.getFailureDrawableId());
        }
        if (callback != null) {
            try {
                callback.onError(error, false);
            } finally {
                callback.onFinished();
            }
        }
    }
}
