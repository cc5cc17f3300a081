/*
 * Holds one character of the page text with two boxes, its line neighbours and link marks. The
 * five-argument constructor starts the content box as a copy of the page box, and the glyph-run
 * constructor builds on it, adding the baseline, glyph and run.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * One character of the page text as the block builder sees it: its box on the page, its box in the
 * content (reflow) view, and its neighbours on the same line.
 */
public final class BlockerChar {
    /** The box of the glyph on the page. */
    public int left, top, right, bottom;
    /** The box of the character in the content view. */
    public int contentLeft, contentTop, contentRight, contentBottom;
    public char character;
    /** 1: a link starts here; 0x20: a link ends here; 0x40: the character is not shown in the content view. */
    public int flags;
    /** The running index of the character in the page text (line ends count one index). */
    public int index;
    /**
     * These link only characters of one line; BlockerSpan.add sets them when a character is
     * appended.
     */
    public BlockerChar next, previous;
    /** The glyph run the character was drawn with, and its glyph in that run. */
    public com.tf.thinkdroid.pdf.render.GlyphRun run;
    public char glyph;
    /** The link the character lies in, or null. */
    public Segment link;
    /** The baseline of the character, for text laid out by the annotation writers. */
    public int baseline;

    /** A character laid out by the annotation writers (text boxes, form fields) in a glyph run. */
    public BlockerChar(int left, int top, int right, int bottom, int baseline, char character, char glyph,
            com.tf.thinkdroid.pdf.render.GlyphRun run) {
        // Delegating first sets both boxes, so baseline, glyph and run are the only state added
        // here.
        this(left, top, right, bottom, character);
        this.baseline = baseline;
        this.glyph = glyph;
        this.run = run;
    }

    public BlockerChar(int left, int top, int right, int bottom, char character) {
        // The content box stays equal to the page box until its four fields are written
        // separately.
        this.left = this.contentLeft = left;
        this.top = this.contentTop = top;
        this.right = this.contentRight = right;
        this.bottom = this.contentBottom = bottom;
        this.character = character;
    }
}
