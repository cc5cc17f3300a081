/*
 * Holds one int-sized cell-format property, tagged by type, with copy, equality and hash taken
 * from its value.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A property of a cell format holding a size (a font height); type tells which property it is.
 */
public class SizeProperty extends AbstractFormat {

    public int value;

    public SizeProperty(byte type, int value) {
        super(type);
        this.value = value;
    }

    @Override
    public AbstractFormat duplicate() {
        return new SizeProperty(this.type, this.value);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && (((SizeProperty) other).value == this.value);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal properties always share a hash.
        return this.type * 31 + this.value;
    }
}
