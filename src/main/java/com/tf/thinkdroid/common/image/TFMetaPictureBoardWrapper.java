/*
 * Holds at most one ImageBoard, built by reflection and loaded in the constructor. Every later
 * call checks whether that succeeded. On failure sizes are -1, rendering gives a null drawable and
 * dispose releases nothing.
 */
package com.tf.thinkdroid.common.image;

import android.graphics.drawable.Drawable;

import com.seltatec.io.RoBinary;
import com.tf.common.imageutil.ImageEffectStyle;

/**
 * A metafile (WMF/EMF/PICT) board loaded from a binary, as TFMetaFileDrawable uses it.
 * The board is com.tf.common.imageutil.metafile.TFMetaPictureBoard, looked up by name so that
 * this package builds without the metafile renderer; without it the picture has no size
 * and renders nothing.
 */
final class TFMetaPictureBoardWrapper {

    private static final String BOARD_CLASS = "com.tf.common.imageutil.metafile.TFMetaPictureBoard";

    private final ImageBoard board;

    TFMetaPictureBoardWrapper(RoBinary binary, int format) {
        ImageBoard b = null;
        // Throwable is caught, so a missing class, a failed cast or an error while loading all
        // leave the board null instead of failing the caller.
        try {
            b = (ImageBoard) Class.forName(BOARD_CLASS).newInstance();
            b.load(binary, format);
        } catch (Throwable t) {
            b = null;
        }
        board = b;
    }

    int getWidth() {
        return board == null ? -1 : board.getWidth();
    }

    int getHeight() {
        return board == null ? -1 : board.getHeight();
    }

    Drawable createDrawable(int width, int height, ImageEffectStyle style) {
        return board == null ? null : board.render(width, height, style);
    }

    void dispose() {
        if (board != null) {
            board.release();
        }
    }
}
