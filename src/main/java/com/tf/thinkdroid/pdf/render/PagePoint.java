/*
 * Holds a mutable page-unit point; the copy constructor takes p's coordinates, so later changes to
 * p do not affect it.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * A point on a page, in page units (points at the layout's scale).
 */
public class PagePoint {
    public int x;
    public int y;

    public PagePoint() {
    }

    public PagePoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public PagePoint(PagePoint p) {
        this(p.x, p.y);
    }
}
