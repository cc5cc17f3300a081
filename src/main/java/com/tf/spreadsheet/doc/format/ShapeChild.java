/*
 * Holds one gradient stop's colour and position; copy builds a new stop from the colour's copy()
 * and keeps a null colour null.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.TypedIndex;

/**
 * An element of a shape extension of a cell format (see ShapeBounds, ListFormat): a gradient
 * stop, its colour and its position (0..1) along the gradient.
 */
public class ShapeChild {

    public TypedIndex color;
    public double position;

    public ShapeChild(TypedIndex color, double position) {
        this.color = color;
        this.position = position;
    }

    /** An independent copy of the element. */
    public ShapeChild copy() {
        return new ShapeChild(color == null ? null : color.copy(), position);
    }
}
