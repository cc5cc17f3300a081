package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextFontScalePercent: a font scale in percent.
 */
public class DrawingMLSTTextFontScalePercent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTTextFontScalePercent(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTTextFontScalePercent parse(String val) {
        return new DrawingMLSTTextFontScalePercent(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTTextFontScalePercent valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
