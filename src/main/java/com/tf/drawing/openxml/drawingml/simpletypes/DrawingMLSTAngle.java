/*
 * Wraps an integer angle and converts on demand: degrees come from dividing by 60000, and
 * angleValue then divides by 360. For example 5400000 gives 90.0 degrees and 0.25 of a full turn.
 * parse rounds a decimal string to the nearest unit, so "5400000.6" becomes 5400001.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_Angle: an angle in 60000ths of a degree.
 */
public class DrawingMLSTAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the angle in 60000ths of a degree */
    public Integer value;

    public DrawingMLSTAngle(int value) {
        this.value = value;
    }

    public static DrawingMLSTAngle parse(String val) {
        // Throws NullPointerException on null, since trim runs first, and NumberFormatException on
        // text that is not a number.
        return new DrawingMLSTAngle((int) Math.round(Double.parseDouble(val.trim())));
    }

    public static DrawingMLSTAngle valueOf(String value) {
        return parse(value);
    }

    /** @return the angle in degrees */
    public double getAngle() {
        // Divides as double, so 30000 gives 0.5 rather than 0.
        return value.intValue() / 60000d;
    }

    /** @return the angle in degrees */
    public float toDegrees() {
        // toDegrees, getValue and floatValue all give this same degree value; only the return
        // types differ.
        return (float) getAngle();
    }

    /** @return the angle in degrees */
    public double getValue() {
        return getAngle();
    }

    /** @return the angle as a fraction of the full circle: 360 degrees give 1 */
    public float angleValue() {
        return (float) (getAngle() / 360d);
    }

    /** @return the angle in degrees */
    public float floatValue() {
        return (float) getAngle();
    }

    /** @return the angle in 60000ths of a degree */
    public int intValue() {
        // Unboxes value, so it throws NullPointerException if the public field was set to null.
        return value.intValue();
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
