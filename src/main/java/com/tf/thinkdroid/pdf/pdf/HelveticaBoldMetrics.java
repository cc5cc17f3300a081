/*
 * Loads the Helvetica-Bold AFM metrics once, when this class is first used, and exposes their
 * glyph array under a shorter name.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Helvetica-Bold. */
final class HelveticaBoldMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Helvetica-Bold");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private HelveticaBoldMetrics() {
    }
}
