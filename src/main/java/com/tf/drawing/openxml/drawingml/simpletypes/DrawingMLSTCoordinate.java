/*
 * Holds an ST_Coordinate value in EMUs, parsed from its XML text and written back as a plain
 * number.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_Coordinate: a coordinate in EMUs.
 */
public class DrawingMLSTCoordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Long value;

    public DrawingMLSTCoordinate(long value) {
        this.value = value;
    }

    /**
     * Accepts decimal text and rounds it, so " 12.5 " gives 13; malformed text throws
     * NumberFormatException.
     */
    public static DrawingMLSTCoordinate parse(String val) {
        return new DrawingMLSTCoordinate(Math.round(Double.parseDouble(val.trim())));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
