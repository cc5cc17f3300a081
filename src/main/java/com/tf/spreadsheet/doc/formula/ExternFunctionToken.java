/*
 * Writes a 3-D area #REF! as the class byte, a 2-byte extern sheet index and 16 zero bytes.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * An area #REF! bound to a sheet (3-D area error, token class 0x3D): the extern sheet index, then
 * the four row and column words FormulaEvaluator reads as for a 3-D area (zero).
 */
public class ExternFunctionToken extends FormulaNode3 {
	/**
	 * Public and mutable, so the index can be set again after the token is built.
	 */
	public int externIndex;

	public ExternFunctionToken(int externIndex) {
		super((byte) 0x3D);
		this.externIndex = externIndex;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Only the low 16 bits of externIndex are written.
		buffer.writeShort((short) externIndex);
		// Four zero ints give the 16 bytes that, with the 2 index bytes, make the 18 in
		// getEncodedSize.
		for (int i = 0; i < 4; i++) {
			buffer.writeInt(0);
		}
	}

	@Override
	public short getEncodedSize() {
		// the 2-byte extern sheet index and the four 4-byte words
		return (short) (super.getEncodedSize() + 18);
	}
}
