/*
 * Loads the Symbol metrics once, when the class initializes, and exposes their glyph table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Symbol. */
final class SymbolMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Symbol");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private SymbolMetrics() {
    }
}
