/*
 * Writes a 3-D reference #REF! as the class byte, the extern index cut to 16 bits and two zero
 * words.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * A #REF! bound to a sheet (3-D reference error, token class 0x3C): FormulaBuilder makes it for
 * Sheet!#REF!, and RefRewriter for a reference error under an operator. It writes the extern sheet
 * index, then the row and column words that FormulaEvaluator reads as for a 3-D reference (zero).
 */
public class IntegerToken extends FormulaNode3 {
	public int externIndex;

	public IntegerToken(int externIndex) {
		super((byte) 0x3C);
		this.externIndex = externIndex;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Only the low 16 bits of externIndex are written; 2 + 4 + 4 gives the 10 bytes that
		// getEncodedSize adds.
		buffer.writeShort((short) externIndex);
		buffer.writeInt(0);
		buffer.writeInt(0);
	}

	@Override
	public short getEncodedSize() {
		// the 2-byte extern sheet index and the two 4-byte words
		return (short) (super.getEncodedSize() + 10);
	}
}
