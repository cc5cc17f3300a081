package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextBulletStartAtNum: the first number of an automatic numbering.
 */
public class DrawingMLSTTextBulletStartAtNum implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Integer value;

    public DrawingMLSTTextBulletStartAtNum(int value) {
        this.value = value;
    }

    public static DrawingMLSTTextBulletStartAtNum parse(String val) {
        return new DrawingMLSTTextBulletStartAtNum(Integer.parseInt(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
