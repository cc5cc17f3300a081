/*
 * Binds a page character to its cached glyph and drawing size, so the reflow can measure and draw
 * it.
 */
package com.tf.thinkdroid.pdf.blocker;

import com.tf.thinkdroid.pdf.render.CachedGlyph;

/** A character as the reflow places it: the character, its text style and size, and its advance in view units. */
public final class BlockerGlyph {
    public BlockerChar chr;
    public CachedGlyph cached;
    public int size;
    public int advance;
}
