/*
 * Writes the tMemErr header that stands in front of a reference sub-expression whose result is an
 * error.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * tMemErr (0x27): the error code the reference sub-expression gives, 3 unused bytes and the
 * sub-expression size follow the class byte.
 */
public final class ErrorToken extends PrefixToken {
	public byte errorCode;

	public ErrorToken(byte errorCode) {
		super((byte) 0x27);
		this.errorCode = errorCode;
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		buffer.writeByte(errorCode);
		// A zero byte and a zero short fill the 3 unused bytes.
		buffer.writeByte((byte) 0);
		buffer.writeShort((short) 0);
		// The size word comes last and counts the bytes of the wrapped sub-expression.
		buffer.writeShort((short) getSubExpressionSize());
	}

	@Override
	public short getEncodedSize() {
		// 1 error byte, 3 unused bytes and 2 size bytes make 6.
		return (short) (super.getEncodedSize() + 6);
	}
}
