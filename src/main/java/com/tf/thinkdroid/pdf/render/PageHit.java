/*
 * Holds an immutable hit box in view units, with its kind and the indices that locate the matching
 * item in its layout.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * A place of the content view that scrolling and drawing look up: a box in view units, its kind
 * (0 a text row, 1 a part of a figure), the index of its layout and of the item in that layout.
 */
public final class PageHit {
    public final int left, top, right, bottom;
    public final int kind;
    public final int layoutIndex;
    public final int itemIndex;

    public PageHit(int left, int top, int right, int bottom, int kind, int layoutIndex, int itemIndex) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.kind = kind;
        this.layoutIndex = layoutIndex;
        this.itemIndex = itemIndex;
    }
}
