/*
 * An immutable pair of glyph name and width; the metrics classes expose arrays of these as their
 * glyphs.
 */
package com.tf.thinkdroid.pdf.pdf;

/** The metrics of one glyph of a built-in font: its name and advance width (thousandths of the font size). */
final class GlyphInfo {
    final String name;
    final int width;

    GlyphInfo(String name, int width) {
        this.name = name;
        this.width = width;
    }
}
