package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_PositiveCoordinate32: a coordinate of 0 or more, in EMUs, that fits 32 bits.
 */
public class DrawingMLSTPositiveCoordinate32 implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTPositiveCoordinate32(int value) {
        this.value = value;
    }

    public static DrawingMLSTPositiveCoordinate32 parse(String val) {
        return new DrawingMLSTPositiveCoordinate32((int) Math.round(Double.parseDouble(val.trim())));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
