/*
 * Holds one 16-bit cell-format property, tagged by type, with copy, equality and hash all taken
 * from its value.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A property of a cell format holding a 16-bit number (a number format index, a font weight, an underline style); type tells which property it is.
 */
public class ShortProperty extends AbstractFormat {

    public short value;

    public ShortProperty(byte type, short value) {
        super(type);
        this.value = value;
    }

    @Override
    public AbstractFormat duplicate() {
        return new ShortProperty(this.type, this.value);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && (((ShortProperty) other).value == this.value);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal properties always share a hash.
        return this.type * 31 + this.value;
    }
}
