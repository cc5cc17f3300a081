/*
 * Holds an ST_DrawingElementId, the numeric ID of a drawing element, parsed from its XML text and
 * written back as a plain number.
 */
package com.tf.drawing.openxml.drawingml.simpletypes;

import java.io.Serializable;

/**
 * DrawingML ST_DrawingElementId: the ID of a drawing element.
 */
public class DrawingMLSTDrawingElementId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** the value */
    public Long value;

    public DrawingMLSTDrawingElementId(long value) {
        this.value = value;
    }

    public static DrawingMLSTDrawingElementId parse(String val) {
        // Unlike the coordinate types, only whole numbers are accepted here: "7" parses, while
        // "7.0" throws NumberFormatException.
        return new DrawingMLSTDrawingElementId(Long.parseLong(val.trim()));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
