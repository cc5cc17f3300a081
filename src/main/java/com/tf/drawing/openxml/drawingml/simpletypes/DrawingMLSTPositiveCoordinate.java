package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_PositiveCoordinate: a coordinate of 0 or more, in EMUs.
 */
public class DrawingMLSTPositiveCoordinate implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Long value;

    public DrawingMLSTPositiveCoordinate(long value) {
        this.value = value;
    }

    /** a coordinate whose {@link #value} is set afterwards */
    public DrawingMLSTPositiveCoordinate() {
    }

    public static DrawingMLSTPositiveCoordinate parse(String val) {
        return new DrawingMLSTPositiveCoordinate(Math.round(Double.parseDouble(val.trim())));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
