/*
 * Adds no fields to XYRect; it provides the same three constructors under a different type name.
 */
package com.tf.thinkdroid.pdf.render;

/**
 * An integer rectangle: origin (x, y), size width x height (the display list's name for XYRect).
 */
public class IntRect extends XYRect {

    public IntRect() {
    }

    public IntRect(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public IntRect(XYRect r) {
        super(r);
    }
}
