package com.tf.spreadsheet.doc.formula;

/**
 * Represents an boolean constant in a formula
 */
public final class BooleanToken extends FormulaNode3 {
    /**
     * value represented by this constant
     */
    boolean value;

    /**
     * constructor
     * 
     * @param value
     */
    public BooleanToken(boolean value) {
        // Token class byte 29 is written first, followed by a single value byte.
        super((byte) 29);
        this.value = value;
    }

    @Override
    public final void writeTo(ByteReadWriter buffer) {
        super.writeTo(buffer);
        if (value) {
            buffer.writeByte((byte) 0x01);
        } else {
            buffer.writeByte((byte) 0x00);
        }
    }

    @Override
    public final short getEncodedSize() {
        // The encoded size is the one class byte plus one value byte, 2 in all.
        return (short) (super.getEncodedSize() + 1);
    }
}
