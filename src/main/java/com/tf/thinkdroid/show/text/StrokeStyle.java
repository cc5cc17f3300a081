/*
 * Holds the settings for one stroke as plain public fields. The width defaults to one pixel and
 * the miter limit to four.
 */
package com.tf.thinkdroid.show.text;

/**
 * How the outline of text or an underline is stroked: width, cap, join, miter limit and dash
 * pattern (null for a solid line) with its offset, in pixels.
 */
public final class StrokeStyle {
    /**
     * One pixel unless the user of this holder sets another width.
     */
    public float width = 1f;
    public float miterLimit = 4f;
    public StrokeCap cap;
    public StrokeJoin join;
    public float[] dashPattern;
    public float dashOffset;
}
