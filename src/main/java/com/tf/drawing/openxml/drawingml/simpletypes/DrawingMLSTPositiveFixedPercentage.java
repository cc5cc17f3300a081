/*
 * Wraps a DrawingMLSTPercentage for ST_PositiveFixedPercentage values, so its text is read and
 * written by that percentage class.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_PositiveFixedPercentage: a percentage from 0 to 100%.
 */
public class DrawingMLSTPositiveFixedPercentage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTPositiveFixedPercentage(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTPositiveFixedPercentage parse(String val) {
        // Delegates to DrawingMLSTPercentage.parse, so "25%" and "25000" both give 25000, which
        // getRatio turns into 0.25.
        return new DrawingMLSTPositiveFixedPercentage(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTPositiveFixedPercentage valueOf(String value) {
        // Same result as parse, under the static valueOf(String) signature.
        return parse(value);
    }

    @Override
    public String toString() {
        // Prints the thousandths held by the wrapped percentage, or "null" when none is set.
        return String.valueOf(value);
    }
}
