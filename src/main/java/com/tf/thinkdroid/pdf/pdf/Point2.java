/*
 * A mutable pair of float coordinates.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * A point with float coordinates.
 */
final class Point2 {
    float x;
    float y;

    Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
