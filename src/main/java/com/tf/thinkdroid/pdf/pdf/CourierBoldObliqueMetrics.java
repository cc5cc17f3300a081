/*
 * Loads the Courier-BoldOblique metrics once, on first use of the class, and exposes their glyph
 * table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Courier-BoldOblique. */
final class CourierBoldObliqueMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Courier-BoldOblique");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private CourierBoldObliqueMetrics() {
    }
}
