package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextSpacingPoint: a spacing in hundredths of a point.
 */
public class DrawingMLSTTextSpacingPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextSpacingPoint(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextSpacingPoint parse(String val) {
        return new DrawingMLSTTextSpacingPoint(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
