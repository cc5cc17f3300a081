/*
 * Encodes the single-argument SUM attribute as its kind followed by two zero bytes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Sum attribute (tAttrSum, kind 0x10): SUM of a single argument, written after that argument
 * instead of the function token; 2 unused bytes follow the kind (FuncArgumentRewriter makes it).
 */
public final class SumAttributeToken extends AttributeToken {

    public SumAttributeToken() {
        super((byte) 0x10);
    }

    @Override
    public final void writeTo(ByteReadWriter w) {
        super.writeTo(w);
        // Two zero bytes fill the attribute's data field.
        w.writeShort((short) 0);
    }

    @Override
    public final short getEncodedSize() {
        // Counts the 2 filler bytes and must match writeTo.
        return (short) (super.getEncodedSize() + 2);
    }
}
