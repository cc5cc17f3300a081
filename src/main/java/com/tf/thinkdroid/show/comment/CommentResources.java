/*
 * Converts fixed comment metrics from dp and sp into pixels using the display metrics of the
 * static resources field. Every getter reads that field, so it must be set before any comment view
 * asks for a size.
 */
package com.tf.thinkdroid.show.comment;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * The resources the comment views size themselves from (set by ShowActivity on create), and the
 * comment metrics in pixels for the screen's density: the tag button's padding and text size,
 * and the comment panel's width and margin.
 */
public final class CommentResources {

    public static Resources resources;

    private CommentResources() {
    }

    /**
     * dp values are multiplied by the screen density: at density 2.0, dp(240) gives 480 pixels.
     */
    private static float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.getDisplayMetrics());
    }

    /** Padding around the number in a comment tag. */
    public static float getPadding() {
        return dp(4);
    }

    /** Text size of the number in a comment tag. */
    public static float getTextSize() {
        // An sp size also follows the user's font scale, unlike the dp sizes above.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, resources.getDisplayMetrics());
    }

    /** Width of the comment panel. */
    public static float getCommentWidth() {
        return dp(240);
    }

    /** Space between the comment panel and the screen edge. */
    public static float getCommentMargin() {
        return dp(8);
    }
}
