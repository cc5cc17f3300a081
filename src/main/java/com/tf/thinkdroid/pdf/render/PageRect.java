/*
 * Adds no fields to XYRect; it gives page-unit rectangles their own type, with the same three
 * constructors.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * A rectangle on a page, in page units: origin (x, y), size width x height.
 */
public class PageRect extends XYRect {
    public PageRect() {
        super();
    }

    public PageRect(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public PageRect(XYRect r) {
        super(r);
    }
}
