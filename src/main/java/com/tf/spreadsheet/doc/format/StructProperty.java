/*
 * Holds one shape-extension cell-format property, tagged by type, and compares, hashes and
 * duplicates it through the shape's own copy, equals and hashCode, treating null as a value.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A property of a cell format holding a shape extension (e.g. a gradient fill); type tells which
 * property it is.
 */
public class StructProperty extends AbstractFormat {

    public ShapeBounds shape;

    public StructProperty(byte type, ShapeBounds shape) {
        super(type);
        this.shape = shape;
    }

    @Override
    public AbstractFormat duplicate() {
        // The duplicate gets the shape's copy() result rather than this shape object; a null shape
        // stays null.
        return new StructProperty(this.type, this.shape == null ? null : this.shape.copy());
    }

    @Override
    public boolean equals(Object other) {
        if (!super.equals(other)) {
            return false;
        }
        ShapeBounds that = ((StructProperty) other).shape;
        // Two null shapes are equal; a null against a non-null shape is not.
        return this.shape == null ? that == null : this.shape.equals(that);
    }

    @Override
    public int hashCode() {
        return this.type * 31 + (this.shape == null ? 0 : this.shape.hashCode());
    }
}
