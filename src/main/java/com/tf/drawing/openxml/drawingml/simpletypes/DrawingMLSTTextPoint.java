package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextPoint: a length in hundredths of a point.
 */
public class DrawingMLSTTextPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextPoint(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextPoint parse(String val) {
        return new DrawingMLSTTextPoint(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
