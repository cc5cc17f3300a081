/*
 * Loads the Times-Italic metrics once, through AfmMetrics, when the class is first used, and
 * exposes them with their glyph array.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Times-Italic. */
final class TimesItalicMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Times-Italic");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private TimesItalicMetrics() {
    }
}
