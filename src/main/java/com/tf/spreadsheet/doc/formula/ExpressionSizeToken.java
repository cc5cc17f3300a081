/*
 * Computes its jump distance when it is written, from the tree around it: it sums the encoded
 * sizes of the siblings after it and of the parent function token. Because of that it gives a
 * correct count only once the tree around it is final.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Skip attribute (tAttrSkip, kind 0x08) put after each branch of IF and CHOOSE: a 2-byte count of
 * the bytes to jump over, less one, from its end to the end of the function token, so that only
 * the chosen branch is evaluated. IfJumpPtg and ArrayTokenRecord measure their offsets up to it.
 */
public final class ExpressionSizeToken extends AttributeToken {

    public ExpressionSizeToken() {
        super((byte) 0x08);
    }

    @Override
    public final void writeTo(ByteReadWriter w) {
        super.writeTo(w);
        int skip = 0;
        FormulaNode function = parent;
        // With no parent nothing is summed, and the count written is -1.
        if (function != null) {
            // the rest of the function's operands, then the function token itself
            for (int i = function.indexOfChild(this) + 1; i < function.getChildCount(); i++) {
                skip += FormulaUtil.sizeOf(function.getChild(i));
            }
            skip += function.getEncodedSize();
        }
        // Example: two later siblings of 3 and 5 bytes and a function token of 4 bytes give skip
        // 12, written as 11.
        w.writeShort((short) (skip - 1));
    }

    @Override
    public final short getEncodedSize() {
        // the skip count adds 2 bytes to the attribute token
        return (short) (super.getEncodedSize() + 2);
    }
}
