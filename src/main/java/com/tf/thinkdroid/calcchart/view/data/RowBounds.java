/*
 * Mutable holder with public fields. Both constructors leave start at zero, and the no-argument
 * one leaves every field at zero.
 */
package com.tf.thinkdroid.calcchart.view.data;

/**
 * A position along the rows: the row index and the pixels of that row above the position.
 */
public class RowBounds {
    public int index;
    /**
     * For example, index 7 with offset 4 is a position 4 pixels below the top of row 7.
     */
    public int offset;
    /** the first row of a laid out range (export and print) */
    public int start;

    public RowBounds() {
    }

    public RowBounds(int index, int offset) {
        this.index = index;
        this.offset = offset;
    }
}
