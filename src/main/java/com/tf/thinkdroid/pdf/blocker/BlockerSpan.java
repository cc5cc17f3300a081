/*
 * Builds a line from characters. The constructor seeds the box from the first character and takes
 * the given baseline and font size; add chains each further character through next/previous and
 * widens the box.
 */
package com.tf.thinkdroid.pdf.blocker;

/** A line of text: a chain of characters on one baseline with its box and font size. */
public final class BlockerSpan {
    public int left, top, right, bottom;
    public int baseline;
    public int fontSize;
    public BlockerChar firstChar, lastChar;
    public BlockerSpan next, previous;

    /** Starts a line with its first character. */
    public BlockerSpan(BlockerChar first, int baseline, int fontSize) {
        this.firstChar = this.lastChar = first;
        this.left = first.left;
        this.top = first.top;
        this.right = first.right;
        this.bottom = first.bottom;
        this.baseline = baseline;
        this.fontSize = fontSize;
    }

    /** Appends a character at the end of the line and grows the box over it. */
    public void add(BlockerChar ch) {
        lastChar.next = ch;
        ch.previous = lastChar;
        lastChar = ch;
        // Baseline and font size are not updated here, so a taller character later in the line
        // only widens the box.
        left = Math.min(left, ch.left);
        top = Math.min(top, ch.top);
        right = Math.max(right, ch.right);
        bottom = Math.max(bottom, ch.bottom);
    }
}
