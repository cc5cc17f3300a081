/*
 * Loads the Helvetica-Oblique AFM metrics once, when the class initialises, and shares their glyph
 * array as glyphs.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Helvetica-Oblique. */
final class HelveticaObliqueMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Helvetica-Oblique");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private HelveticaObliqueMetrics() {
    }
}
