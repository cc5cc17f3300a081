/*
 * Wraps a TFMetaFileDrawable built from the binary and forwards drawing, alpha and colour filter
 * to it, adding optional size caps on top.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.seltatec.io.RoBinary;

/**
 * Draws a metafile picture (WMF/EMF/PICT) through the Java metafile renderer
 * (TFMetaFileDrawable), capped at maxWidth x maxHeight when those are above zero.
 */
public final class RendererDrawable extends Drawable {

    public int maxWidth;
    public int maxHeight;

    private final TFMetaFileDrawable metaFile;

    public RendererDrawable(RoBinary binary) {
        metaFile = new TFMetaFileDrawable(binary);
    }

    /**
     * Caps only when a limit is set: size 800 with max 600 gives 600, and with max 0 it stays 800.
     */
    private static int cap(int size, int max) {
        return (max > 0 && size > max) ? max : size;
    }

    @Override
    public int getIntrinsicWidth() {
        return cap(metaFile.getIntrinsicWidth(), maxWidth);
    }

    @Override
    public int getIntrinsicHeight() {
        return cap(metaFile.getIntrinsicHeight(), maxHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Copied on every draw, so changes made to the public caps after construction still reach
        // the inner drawable.
        metaFile.maxWidth = maxWidth;
        metaFile.maxHeight = maxHeight;
        Rect bounds = getBounds();
        metaFile.setBounds(bounds);
        metaFile.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        metaFile.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter filter) {
        metaFile.setColorFilter(filter);
    }

    @Override
    public int getOpacity() {
        // Always reports translucent, whatever alpha or picture is set.
        return PixelFormat.TRANSLUCENT;
    }
}
