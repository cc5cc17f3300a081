/*
 * BitmapDrawable subtype whose type alone marks a bitmap as uncached; it adds no behaviour to the
 * BitmapDrawable it extends.
 */
package com.tf.thinkdroid.common.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that owns its bitmap alone (it is in no cache), so whoever is done with it may
 * recycle the bitmap. The picture caches never hold one.
 */
public class RecyclingDrawable extends BitmapDrawable {

    public RecyclingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
