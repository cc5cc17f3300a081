/*
 * Loads the Times-Roman metrics once, when the class is first used, and exposes its glyph table.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The glyph metrics of the standard font Times-Roman. */
final class CodepointTable {
    static final AfmMetrics metrics = AfmMetrics.load("Times-Roman");
    static final GlyphInfo[] glyphs = metrics.glyphs;

    private CodepointTable() {
    }
}
