package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextNonNegativePoint: a length of 0 or more in hundredths of a point.
 */
public class DrawingMLSTTextNonNegativePoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextNonNegativePoint(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextNonNegativePoint parse(String val) {
        return new DrawingMLSTTextNonNegativePoint(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
