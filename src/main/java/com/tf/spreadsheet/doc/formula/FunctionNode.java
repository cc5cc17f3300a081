/*
 * Writes a reference #REF! as the class byte and two zero ints, which are the 8 bytes
 * getEncodedSize adds.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Reference error token (token class 42, #REF! where a cell reference was): the class byte, then
 * the row and column words FormulaEvaluator reads as for a reference (zero). RefRewriter binds it
 * to its sheet afterwards as an IntegerToken.
 */
public class FunctionNode extends FormulaNode3 {

	public FunctionNode() {
		super((byte) 42);
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// The two 4-byte words here match the 8 in getEncodedSize; writeTo and getEncodedSize have
		// to stay in step.
		buffer.writeInt(0);
		buffer.writeInt(0);
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 8);
	}
}
