/*
 * Loads the Courier-Oblique metrics once, on first use of the class, and exposes their glyph
 * table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Courier-Oblique. */
final class CourierObliqueMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Courier-Oblique");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private CourierObliqueMetrics() {
    }
}
