/*
 * Singleton front for turning a TFPicture into a Drawable. All work goes to the shared
 * size-limited decoder, so repeated requests for one picture can be answered from its cache.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.drawable.Drawable;

import com.tf.common.imageutil.TFPicture;

/**
 * Makes drawables of document pictures (through the limited picture cache).
 */
public final class ImageFactory {

    private static final ImageFactory INSTANCE = new ImageFactory();

    private ImageFactory() {
    }

    public static ImageFactory getInstance() {
        return INSTANCE;
    }

    /** @return the picture's drawable (a BitmapDrawable for bitmap formats), or null */
    public Drawable createDrawable(TFPicture picture) {
        return ImageDrawableCache.getLimited().getDrawable(picture);
    }
}
