/* Stand-in for xUtils3 (org.xutils): options of x.image().bind; decode size, failure drawable, scale type and config are applied. */
package org.xutils.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageOptions {
    private int width;
    private int height;
    private int radius;
    private int failureDrawableId;
    private boolean crop;
    private boolean ignoreGif;
    private boolean circular;
    private ImageView.ScaleType imageScaleType;
    private Bitmap.Config config;

    private ImageOptions() {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    /** Radius, crop, ignoreGif and circular are kept but not applied: the stand-in always hands over the plain (first-frame) bitmap. */
    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setSize(int width, int height) {
            options.width = width;
            options.height = height;
            return this;
        }

        public Builder setRadius(int radius) {
            options.radius = radius;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setCrop(boolean crop) {
            options.crop = crop;
            return this;
        }

        public Builder setIgnoreGif(boolean ignoreGif) {
            options.ignoreGif = ignoreGif;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public Builder setConfig(Bitmap.Config config) {
            options.config = config;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
