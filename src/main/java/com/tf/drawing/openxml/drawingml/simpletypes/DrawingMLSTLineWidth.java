/*
 * Holds an ST_LineWidth as a DrawingMLSTCoordinate in EMUs, parsed and printed through that
 * coordinate.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_LineWidth: a line width in EMUs, 0 to 20116800.
 */
public class DrawingMLSTLineWidth implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the width in EMUs */
    public DrawingMLSTCoordinate value;

    public DrawingMLSTLineWidth(DrawingMLSTCoordinate value) {
        this.value = value;
    }

    public static DrawingMLSTLineWidth parse(String val) {
        // The coordinate's parse rounds decimal text, so "9525.6" gives a width of 9526 EMUs.
        return new DrawingMLSTLineWidth(DrawingMLSTCoordinate.parse(val));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
