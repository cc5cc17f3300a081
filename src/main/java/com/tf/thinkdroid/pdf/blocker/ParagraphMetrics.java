/*
 * A plain record filled by the alignment analysis: the four deltas compare this paragraph with its
 * neighbours, and the two margins compare it with the whole chain.
 */
package com.tf.thinkdroid.pdf.blocker;

/**
 * The alignment figures of one paragraph in a chain of neighbours: how far its start and end stand
 * from those of the paragraphs before and after it and from the chain's margins.
 */
public final class ParagraphMetrics {
    public BlockerParagraph paragraph;
    public int firstLineSize;
    public int prevStartDelta, prevEndDelta;
    public int nextStartDelta, nextEndDelta;
    public int startMargin, endMargin;
}
