/*
 * Loads the Courier metrics once, on first use of the class, and exposes their glyph table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Courier. */
final class CourierMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Courier");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private CourierMetrics() {
    }
}
