/*
 * Abstract font metrics whose three getters a subclass supplies; getSize adds them into one line
 * height, so ascent 10, descent 3 and leading 2 give 15.
 */
package com.tf.cvchart.view.abs;

/**
 * The metrics of a font as the renderer measured them (ChartRenderer.createFill): distances from
 * the baseline in pixels at the renderer's scale; ascent is positive upwards.
 */
public abstract class PatternBox {

    public abstract float getAscent();

    public abstract float getDescent();

    public abstract float getLeading();

    /**
     * The height of one line of text: ascent, descent and leading.
     */
    public float getSize() {
        return getAscent() + getDescent() + getLeading();
    }
}
