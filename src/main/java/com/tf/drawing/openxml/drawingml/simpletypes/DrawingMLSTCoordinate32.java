/*
 * Holds an ST_Coordinate32 value in EMUs as an int, parsed from its XML text and written back as a
 * plain number.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_Coordinate32: a coordinate in EMUs that fits 32 bits.
 */
public class DrawingMLSTCoordinate32 implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTCoordinate32(int value) {
        this.value = value;
    }

    public static DrawingMLSTCoordinate32 parse(String val) {
        // Rounds decimal text to the nearest whole number before the cast to int, so "-0.4" gives
        // 0 and "3.5" gives 4.
        return new DrawingMLSTCoordinate32((int) Math.round(Double.parseDouble(val.trim())));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
