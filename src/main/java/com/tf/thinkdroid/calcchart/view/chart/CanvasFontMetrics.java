/*
 * Copies a Paint's font metrics into final fields at construction, so later changes to the
 * FontMetrics object do not affect them. Ascent is flipped to a positive distance, for example
 * -11.5 becomes 11.5. Descent and leading pass through unchanged.
 */
package com.tf.thinkdroid.calcchart.view.chart;

import android.graphics.Paint;

import com.tf.cvchart.view.abs.PatternBox;

/**
 * Font metrics of an Android Paint, as the chart layout reads them.
 */
final class CanvasFontMetrics extends PatternBox {

    private final float ascent;

    private final float descent;

    private final float leading;

    CanvasFontMetrics(Paint.FontMetrics metrics) {
        // Android's ascent is negative (above the baseline).
        this.ascent = -metrics.ascent;
        this.descent = metrics.descent;
        this.leading = metrics.leading;
    }

    @Override
    public float getAscent() {
        return ascent;
    }

    @Override
    public float getDescent() {
        return descent;
    }

    @Override
    public float getLeading() {
        return leading;
    }
}
