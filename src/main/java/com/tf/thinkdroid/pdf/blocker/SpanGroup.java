/*
 * Holds the glyphs of one unbreakable group in order; the four ints serve as running totals, not
 * as a box.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * The glyphs of a word (or of a line part that must stay together) while text is reflowed. The
 * reflow keeps in minX the largest font size, in minY the spacing after the group, in maxX the
 * summed advance and in maxY the number of CJK glyphs.
 */
public final class SpanGroup {
    public Vector<BlockerGlyph> items = new Vector<>();
    public int minX, minY, maxX, maxY;
}
