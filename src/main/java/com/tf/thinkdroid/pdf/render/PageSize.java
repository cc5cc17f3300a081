/*
 * Holds a mutable width and height, both starting at 0.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * The size of a page.
 */
public class PageSize {
    public int width;
    public int height;

    public PageSize() {
    }

    public PageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
