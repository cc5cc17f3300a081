/*
 * Only nameIndex reaches the encoded bytes; name, sheetIndex and cellRow are kept on the node and
 * are not written.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Defined name token (token class 35): a 2-byte name index and 2 unused bytes after the class
 * byte. name is the text as written; sheetIndex is the sheet the name is qualified with, or -1;
 * cellRow is the row of the cell the formula was built for.
 */
public final class NameNode extends FormulaNode3 {
	public String name;
	public int nameIndex;
	public int sheetIndex = -1;
	public int cellRow;

	public NameNode(String name) {
		super((byte) 35);
		this.name = name;
	}

	public NameNode(int nameIndex, String name) {
		// The one-argument constructor leaves nameIndex at 0 until it is set.
		this(name);
		this.nameIndex = nameIndex;
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Only the low 16 bits of nameIndex are written, then 2 zero bytes, giving the 4 that
		// getEncodedSize adds.
		buffer.writeShort((short) nameIndex);
		buffer.writeShort((short) 0);
	}

	@Override
	public final short getEncodedSize() {
		return (short) (super.getEncodedSize() + 4);
	}
}
