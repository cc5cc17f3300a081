/*
 * Wraps a DrawingMLSTAngle for ST_FOVAngle values; parsing and printing are handed to that angle,
 * so the text form is whatever DrawingMLSTAngle produces.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_FOVAngle: a field of view angle from 0 to 180 degrees.
 */
public class DrawingMLSTFOVAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the angle */
    public DrawingMLSTAngle value;

    public DrawingMLSTFOVAngle(DrawingMLSTAngle value) {
        this.value = value;
    }

    public static DrawingMLSTFOVAngle parse(String val) {
        return new DrawingMLSTFOVAngle(DrawingMLSTAngle.parse(val));
    }

    /**
     * Another name for parse, with the static valueOf(String) signature.
     */
    public static DrawingMLSTFOVAngle valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        // Gives "null" when no angle is held.
        return String.valueOf(value);
    }
}
