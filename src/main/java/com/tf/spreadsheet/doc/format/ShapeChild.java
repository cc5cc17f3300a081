package com.tf.spreadsheet.doc.format;

/**
 * An element of a shape extension of a cell format (see ShapeBounds, ListFormat).
 */
public interface ShapeChild {

    /** An independent copy of the element. */
    ShapeChild copy();
}
