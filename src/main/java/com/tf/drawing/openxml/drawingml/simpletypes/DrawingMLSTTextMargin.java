package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextMargin: a paragraph margin in EMUs.
 */
public class DrawingMLSTTextMargin implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextMargin(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextMargin parse(String val) {
        return new DrawingMLSTTextMargin(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
