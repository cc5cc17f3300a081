/*
 * Writes a floating point constant as the class byte and then the raw 8-byte double.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Floating point constant (token class 31): an 8-byte double after the class byte.
 */
public final class DoubleNode extends NumericNode {
	public DoubleNode(double value) {
		super((byte) 31, value);
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// The double has to follow the class byte that super.writeTo writes, so the 8 bytes here
		// match the 8 that getEncodedSize adds.
		buffer.writeDouble(value);
	}

	@Override
	public final short getEncodedSize() {
		return (short) (super.getEncodedSize() + 8);
	}
}
