package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_TextBulletSizePercent: a bullet size in percent of the text size.
 */
public class DrawingMLSTTextBulletSizePercent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the percentage */
    public DrawingMLSTPercentage value;

    public DrawingMLSTTextBulletSizePercent(DrawingMLSTPercentage value) {
        this.value = value;
    }

    public static DrawingMLSTTextBulletSizePercent parse(String val) {
        return new DrawingMLSTTextBulletSizePercent(DrawingMLSTPercentage.parse(val));
    }

    public static DrawingMLSTTextBulletSizePercent valueOf(String value) {
        return parse(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
