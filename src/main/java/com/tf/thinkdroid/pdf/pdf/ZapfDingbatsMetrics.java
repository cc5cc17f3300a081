/*
 * Loads the ZapfDingbats metrics once, through AfmMetrics, when the class is first used, and
 * exposes their glyph array.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font ZapfDingbats. */
final class ZapfDingbatsMetrics {
    static final AfmMetrics metrics = AfmMetrics.load("ZapfDingbats");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private ZapfDingbatsMetrics() {
    }
}
