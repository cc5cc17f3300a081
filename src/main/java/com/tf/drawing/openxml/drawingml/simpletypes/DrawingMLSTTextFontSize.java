package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextFontSize: a font size in hundredths of a point.
 */
public class DrawingMLSTTextFontSize implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextFontSize(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextFontSize parse(String val) {
        return new DrawingMLSTTextFontSize(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
