/*
 * Attribute token of type 2 that writes a 16-bit forward offset after its base encoding, computed
 * from the sibling tokens after it.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * if 매개변수 위치 설정
 *
 */
public final class IfJumpPtg extends AttributeToken {

    private int jumpOffset = -1;

    public IfJumpPtg() {
        super((byte) 2);
    }


    @Override
    public final void writeTo(ByteReadWriter w) {
        super.writeTo(w);
        // Computed once, on the first write, as the summed sizes of later siblings up to and
        // including the next ExpressionSizeToken; later writes reuse it.
        if (jumpOffset == -1) {
            jumpOffset = 0;
            FormulaNode parms = parent;
            int i = parms.indexOfChild(this);
            // 다음 ExpressionSizeToken 까지의 토큰 크기를 더한다.
            while (++i < parms.getChildCount()) {
                FormulaNode temp = parms.getChild(i);
                jumpOffset += FormulaUtil.sizeOf(temp);
                if (temp instanceof ExpressionSizeToken) {
                    break;
                }
            }
        }
        w.writeShort((short) jumpOffset);
    }

    @Override
    public final short getEncodedSize() {
        return (short) (super.getEncodedSize() + 2);
    }
}
