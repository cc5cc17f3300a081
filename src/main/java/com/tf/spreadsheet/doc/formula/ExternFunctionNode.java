/*
 * Writes an area #REF! as the class byte followed by 16 zero bytes, which are the 16
 * getEncodedSize adds.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Area error token (token class 43, #REF! where a range was): the class byte, then the four row and
 * column words FormulaEvaluator reads as for an area (zero). RefRewriter binds it to its sheet
 * afterwards as an ExternFunctionToken.
 */
public class ExternFunctionNode extends FormulaNode3 {

	public ExternFunctionNode() {
		super((byte) 43);
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Each writeInt puts 4 bytes, so the four calls make the 16 counted in getEncodedSize; the
		// two have to change together.
		for (int i = 0; i < 4; i++) {
			buffer.writeInt(0);
		}
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 16);
	}
}
