/*
 * apply computes scale × value + offset in double and rounds with Math.round, halves upward: scale
 * 0.5, offset 100 and value 25 give 112.5, returned as 113.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

/**
 * A linear map of an adjust value: scale * value + offset, rounded.
 */
public class LinearGuide {

    /** the factor */
    public final double scale;
    /** the value added */
    public final double offset;

    public LinearGuide(double scale, double offset) {
        this.scale = scale;
        this.offset = offset;
    }

    /**
     * @return the mapped value
     */
    public final int apply(int value) {
        return (int) Math.round(scale * value + offset);
    }
}
