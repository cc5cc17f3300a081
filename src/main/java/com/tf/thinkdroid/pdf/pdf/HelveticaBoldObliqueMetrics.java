/*
 * Loads the Helvetica-BoldOblique AFM metrics once, on first use of this class, and exposes
 * metrics.glyphs itself as glyphs.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Helvetica-BoldOblique. */
final class HelveticaBoldObliqueMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Helvetica-BoldOblique");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private HelveticaBoldObliqueMetrics() {
    }
}
