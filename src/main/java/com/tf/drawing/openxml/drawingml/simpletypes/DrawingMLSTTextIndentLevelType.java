package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextIndentLevelType: a paragraph level, 0 to 8.
 */
public class DrawingMLSTTextIndentLevelType implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextIndentLevelType(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextIndentLevelType parse(String val) {
        return new DrawingMLSTTextIndentLevelType(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
