/*
 * Holds one byte-sized cell-format property, tagged by type, with copy, equality and hash taken
 * from its value.
 */
package com.tf.spreadsheet.doc.format;

/**
 * A property of a cell format holding a small whole number (an alignment, a flag, a colour index); type tells which property it is.
 */
public class IntProperty extends AbstractFormat {

    public byte value;

    public IntProperty(byte type, byte value) {
        super(type);
        this.value = value;
    }

    @Override
    public AbstractFormat duplicate() {
        return new IntProperty(this.type, this.value);
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && (((IntProperty) other).value == this.value);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal properties always share a hash.
        return this.type * 31 + this.value;
    }
}
