/*
 * Wraps a DrawingMLSTPercentage for ST_FixedPercentage values; parsing goes through that class, so
 * both "50000" and "50%" give 50000 thousandths of a percent.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_FixedPercentage: a percentage from -100% to 100%.
 */
public class DrawingMLSTFixedPercentage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTFixedPercentage(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTFixedPercentage parse(String val) {
        // Values outside the -100% to 100% range are kept as given, e.g. "150%" gives 150000.
        return new DrawingMLSTFixedPercentage(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTFixedPercentage valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        // Prints the wrapped thousandths, so a parse of "50%" prints "50000".
        return String.valueOf(value);
    }
}
