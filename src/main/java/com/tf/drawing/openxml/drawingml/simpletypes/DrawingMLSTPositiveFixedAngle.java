package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_PositiveFixedAngle: an angle from 0 to less than 360 degrees.
 */
public class DrawingMLSTPositiveFixedAngle implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the angle */
    public DrawingMLSTAngle value;

    public DrawingMLSTPositiveFixedAngle(DrawingMLSTAngle value) {
        this.value = value;
    }

    /** an angle to be set afterwards ({@link #setValue(Integer)}) */
    public DrawingMLSTPositiveFixedAngle() {
    }

    /**
     * @param angle the angle in 60000ths of a degree
     */
    public void setValue(Integer angle) {
        this.value = new DrawingMLSTAngle(angle.intValue());
    }

    public static DrawingMLSTPositiveFixedAngle parse(String val) {
        return new DrawingMLSTPositiveFixedAngle(DrawingMLSTAngle.parse(val));
    }

    public static DrawingMLSTPositiveFixedAngle valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
