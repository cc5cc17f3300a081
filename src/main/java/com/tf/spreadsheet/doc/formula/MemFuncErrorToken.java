/*
 * Unlike tMemArea and tMemErr it has no unused bytes: only the 2-byte size follows the class byte,
 * which is the 2 that getEncodedSize adds.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * tMemFunc (0x29): the reference sub-expression could not be worked out when parsing (it holds a
 * function, a name or an error), so it is evaluated each time; the class byte is followed by the
 * sub-expression size.
 */
public final class MemFuncErrorToken extends PrefixToken {

	public MemFuncErrorToken() {
		super((byte) 0x29);
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		buffer.writeShort((short) getSubExpressionSize());
	}

	@Override
	public short getEncodedSize() {
		return (short) (super.getEncodedSize() + 2);
	}
}
