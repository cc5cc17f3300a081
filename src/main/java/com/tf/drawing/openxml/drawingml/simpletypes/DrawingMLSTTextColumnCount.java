package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextColumnCount: a number of text columns, 1 to 16.
 */
public class DrawingMLSTTextColumnCount implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextColumnCount(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextColumnCount parse(String val) {
        return new DrawingMLSTTextColumnCount(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
