/*
 * Holds a mutable pair of int coordinates, starting at (0, 0).
 */
package com.tf.thinkdroid.pdf.render;

/**
 * An integer point.
 */
public class IntPoint {
    public int x;
    public int y;

    public IntPoint() {
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
