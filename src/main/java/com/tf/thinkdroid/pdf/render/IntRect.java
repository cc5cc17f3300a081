package com.tf.thinkdroid.pdf.render;

/**
 * An integer rectangle: origin (x, y), size width x height.
 */
public class IntRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public IntRect() {
    }

    public IntRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public IntRect(IntRect r) {
        this(r.x, r.y, r.width, r.height);
    }
}
