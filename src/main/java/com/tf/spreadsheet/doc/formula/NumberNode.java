/*
 * Writes a small integer constant as the class byte and a 2-byte value.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Integer constant (token class 30): an unsigned 2-byte value after the class byte.
 */
public final class NumberNode extends NumericNode {
	public NumberNode(int value) {
		super((byte) 30, value);
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// Only the low 16 bits are written, so a value outside 0 to 65535 loses its high bits;
		// 65536, for example, is written as 0.
		buffer.writeShort((short) value);
	}

	@Override
	public final short getEncodedSize() {
		return (short) (super.getEncodedSize() + 2);
	}
}
