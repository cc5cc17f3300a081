/*
 * Loads the Helvetica AFM metrics once, on first use of this class; glyphs is the same array as
 * metrics.glyphs.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Helvetica. */
final class HelveticaMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Helvetica");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private HelveticaMetrics() {
    }
}
