package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_StyleMatrixColumnIndex: the index of a style in a style list of the theme; 0 means none.
 */
public class DrawingMLSTStyleMatrixColumnIndex implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTStyleMatrixColumnIndex(int value) {
        this.value = value;
    }

    public static DrawingMLSTStyleMatrixColumnIndex parse(String val) {
        return new DrawingMLSTStyleMatrixColumnIndex(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
