/*
 * Contract for a loaded picture: load once from a binary, query its natural size, render drawables
 * at chosen sizes and effects, then release it when no more renders are needed.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.drawable.Drawable;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ImageEffectStyle;

/**
 * An image loaded from a binary that can be rendered at a requested size
 * (com.tf.common.imageutil.metafile.TFMetaPictureBoard is the metafile one).
 */
public interface ImageBoard {

    /** Loads the binary; format is an ImageFormatDetector type code. */
    void load(RoBinary raw, int format);

    int getWidth();

    int getHeight();

    /** The image drawn at width x height, or null if it cannot be rendered. */
    Drawable render(int width, int height, ImageEffectStyle style);

    /** Frees what the loaded image holds. */
    void release();
}
