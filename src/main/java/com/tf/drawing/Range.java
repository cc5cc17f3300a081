/*
 * Holds the lowest and highest Argument between which an adjust handle may move its value.
 */
package com.tf.drawing;

import java.io.Serializable;

/**
 * The range, from start to end, in which an adjust handle may move an adjust value.
 */
public class Range implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the lowest value */
    public Argument start;
    /** the highest value */
    public Argument end;

    public Range(Argument start, Argument end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public String toString() {
        // Prints as [start, end], using each Argument's own toString.
        return "[" + start + ", " + end + "]";
    }
}
