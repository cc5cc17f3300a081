/*
 * Wraps a DrawingMLSTAngle for ST_FixedAngle values, reading and writing its text through that
 * angle class rather than on its own.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_FixedAngle: an angle from -90 to 90 degrees.
 */
public class DrawingMLSTFixedAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the angle */
    public DrawingMLSTAngle value;

    public DrawingMLSTFixedAngle(DrawingMLSTAngle value) {
        this.value = value;
    }

    public static DrawingMLSTFixedAngle parse(String val) {
        return new DrawingMLSTFixedAngle(DrawingMLSTAngle.parse(val));
    }

    /**
     * Same result as parse, offered under the static valueOf(String) signature.
     */
    public static DrawingMLSTFixedAngle valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        // Prints the wrapped angle's text, or "null" when value is unset.
        return String.valueOf(value);
    }
}
