package com.tf.thinkdroid.pdf.render;

/**
 * A rectangle on a page: origin (x, y), size width x height.
 */
public class PageRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public PageRect() {
    }

    public PageRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public PageRect(PageRect r) {
        this(r.x, r.y, r.width, r.height);
    }
}
