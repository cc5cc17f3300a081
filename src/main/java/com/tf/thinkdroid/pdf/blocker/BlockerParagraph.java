/*
 * Collects lines into a paragraph. The constructor takes its box, baseline and font size from the
 * first line, and add chains further lines through their next/previous links while widening the
 * box.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * A run of lines that belong together, kept in the builder's list of paragraphs (next/previous)
 * and linked to the paragraphs above and below it in reading order (prevNeighbor/nextNeighbor).
 */
public final class BlockerParagraph {
    public int left, top, right, bottom;
    public int baseline;
    public int fontSize;
    /** 0 horizontal text, 1 vertical text. */
    public int direction;
    /** The widest gap to another paragraph on the same line that still continues this one. */
    public int maxGap;
    public BlockerSpan firstLine, lastLine;
    public BlockerParagraph next, previous;
    public BlockerParagraph prevNeighbor, nextNeighbor;

    /** Starts a paragraph with its first line. */
    public BlockerParagraph(BlockerSpan line, int direction) {
        this.firstLine = this.lastLine = line;
        this.left = line.left;
        this.top = line.top;
        this.right = line.right;
        this.bottom = line.bottom;
        this.baseline = line.baseline;
        this.fontSize = line.fontSize;
        this.direction = direction;
        // The first line's font size is the starting gap allowance: a paragraph begun by a line of
        // size 12 starts with maxGap 12.
        this.maxGap = line.fontSize;
    }

    /** Appends a line and grows the box over it. */
    public void add(BlockerSpan line) {
        lastLine.next = line;
        line.previous = lastLine;
        lastLine = line;
        // Only the box grows; baseline, font size and direction keep the first line's values.
        left = Math.min(left, line.left);
        top = Math.min(top, line.top);
        right = Math.max(right, line.right);
        bottom = Math.max(bottom, line.bottom);
    }
}
