/*
 * Loads the Courier-Bold metrics once, on first use of the class, and exposes their glyph table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Courier-Bold. */
final class CourierBoldMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Courier-Bold");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private CourierBoldMetrics() {
    }
}
