package com.tf.thinkdroid.pdf.pdf;

/**
 * A rectangle given by two corners (x1, y1) and (x2, y2), float coordinates.
 */
final class Rect2 implements Cloneable {
    float x1;
    float y1;
    float x2;
    float y2;

    Rect2(float x1, float y1, float x2, float y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    @Override
    public Object clone() {
        return new Rect2(x1, y1, x2, y2);
    }
}
