/*
 * Mutable holder with public fields. Both constructors leave start at zero, and the no-argument
 * one also leaves index and offset at zero.
 */
package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along the columns: the column index and the pixels of that column left of the position.
 */
public class ColBounds {
    public int index;
    /**
     * For example, index 3 with offset 5 is a position 5 pixels into column 3.
     */
    public int offset;
    /** the first column of a laid out range (export and print) */
    public int start;

    public ColBounds() {
    }

    public ColBounds(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }
}
