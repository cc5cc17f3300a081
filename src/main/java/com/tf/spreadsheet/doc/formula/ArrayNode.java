/*
 * Only a fixed-size placeholder goes into the token stream. extraData, lastRow and lastColumn stay
 * on the node, and writeTo does not write them.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Array constant token (token class 0x40, the value class): the class byte and 7 unused bytes in
 * the token stream. The array itself (columns less one, rows less one, then the items) is extra
 * data that FormulaSerializer writes after the tokens, where FormulaEvaluator.readArrayConstant
 * reads it.
 */
public class ArrayNode extends FormulaNode3 {
	/** the encoded array, written after the token stream */
	public byte[] extraData;
	/** rows and columns, each less one */
	public int lastRow;
	public int lastColumn;

	public ArrayNode(byte[] extraData, int lastRow, int lastColumn) {
		super((byte) 0x40);
		this.extraData = extraData;
		this.lastRow = lastRow;
		this.lastColumn = lastColumn;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Writes seven zero bytes, which the +7 in getEncodedSize counts, so the two must change
		// together.
		for (int i = 0; i < 7; i++) {
			buffer.writeByte((byte) 0);
		}
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 7);
	}
}
