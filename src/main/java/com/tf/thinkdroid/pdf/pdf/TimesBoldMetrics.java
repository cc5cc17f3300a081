/*
 * Loads the Times-Bold metrics once, when the class initializes, and exposes their glyph table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Times-Bold. */
final class TimesBoldMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("Times-Bold");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private TimesBoldMetrics() {
    }
}
