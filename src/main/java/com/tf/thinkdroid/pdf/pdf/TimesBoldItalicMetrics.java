/*
 * Loads the Times-BoldItalic metrics once, when the class initializes, and exposes their glyph
 * table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Times-BoldItalic. */
final class TimesBoldItalicMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Times-BoldItalic");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private TimesBoldItalicMetrics() {
    }
}
