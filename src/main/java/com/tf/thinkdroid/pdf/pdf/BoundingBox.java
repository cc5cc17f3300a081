package com.tf.thinkdroid.pdf.pdf;

/**
 * An axis-aligned box given by its corners (user or device space).
 */
final class BoundingBox implements Cloneable {
    float minX;
    float minY;
    float maxX;
    float maxY;

    BoundingBox() {
    }

    BoundingBox(float minX, float minY, float maxX, float maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    @Override
    public Object clone() {
        return new BoundingBox(minX, minY, maxX, maxY);
    }
}
