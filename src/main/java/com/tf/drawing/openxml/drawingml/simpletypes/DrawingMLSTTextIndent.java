package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextIndent: a paragraph indent in EMUs.
 */
public class DrawingMLSTTextIndent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextIndent(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextIndent parse(String val) {
        return new DrawingMLSTTextIndent(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
