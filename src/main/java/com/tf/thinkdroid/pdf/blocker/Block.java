/*
 * A box that grows as items are added, plus the tags the blocker and the content view read. A new
 * block starts with an inverted box: left and top at Integer.MAX_VALUE, right and bottom at
 * Integer.MIN_VALUE. The first add therefore sets the box to that item's bounds, and an empty
 * block has right less than left.
 */
package com.tf.thinkdroid.pdf.blocker;

import java.util.Vector;

/**
 * A block of the page: a column of text paragraphs (type 2) or a figure made of shapes and images
 * (type 1), with its box on the page and its box in the content view (where the page view's reflow
 * puts it).
 */
public final class Block {
    public int left, top, right, bottom;
    /**
     * Filled by BlockBuilder.computeContentBounds; they stay zero until then.
     */
    public int contentLeft, contentTop, contentRight, contentBottom;
    /** 1 figure, 2 text. */
    public int type;
    /** 0 horizontal text, 1 vertical text. */
    public int direction;
    /** The kind the content view lays out: 1 text, 2 image, 3 drawing. */
    public int flags;
    /** The text direction as an angle (0 horizontal, 90 vertical), and 1 when the lines are turned. */
    public int order, index;
    /** The background colour of the block, -1 (white) when none is known. */
    public int id = -1;
    /** The paragraphs (BlockerParagraph) of a text block; the Cluster (images) or Chunk (shapes) of a figure. */
    public Vector<Object> items = new Vector<>();

    public Block(int type, int direction) {
        this.type = type;
        this.direction = direction;
        this.left = this.top = Integer.MAX_VALUE;
        this.right = this.bottom = Integer.MIN_VALUE;
    }

    /** Adds an item and grows the box over the given bounds. */
    public void add(Object item, int itemLeft, int itemTop, int itemRight, int itemBottom) {
        // Items keep their insertion order, and the box only ever grows.
        items.addElement(item);
        left = Math.min(left, itemLeft);
        top = Math.min(top, itemTop);
        right = Math.max(right, itemRight);
        bottom = Math.max(bottom, itemBottom);
    }
}
