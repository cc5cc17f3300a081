package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextSpacingPercent: a line or paragraph spacing in percent of the font size.
 */
public class DrawingMLSTTextSpacingPercent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTTextSpacingPercent(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTTextSpacingPercent parse(String val) {
        return new DrawingMLSTTextSpacingPercent(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTTextSpacingPercent valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
