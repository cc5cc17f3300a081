/*
 * Wraps a DrawingMLSTPercentage for ST_PositivePercentage values, reading and writing the text
 * through that percentage class.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_PositivePercentage: a percentage of 0 or more.
 */
public class DrawingMLSTPositivePercentage implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTPositivePercentage(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTPositivePercentage parse(String val) {
        // A strict "250%" gives 250000, which getRatio turns into 2.5; negative text parses as
        // well.
        return new DrawingMLSTPositivePercentage(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTPositivePercentage valueOf(String value) {
        // Same as parse, offered with the static valueOf(String) signature.
        return parse(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
