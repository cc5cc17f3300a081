package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_Panose: the PANOSE classification of a font.
 */
public class DrawingMLSTPanose implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the ten bytes of the PANOSE number, as 20 hexadecimal digits */
    public String value;

    public DrawingMLSTPanose(String value) {
        this.value = value;
    }

    public static DrawingMLSTPanose parse(String val) {
        return new DrawingMLSTPanose(val.trim());
    }

    @Override
    public String toString() {
        return value;
    }
}
