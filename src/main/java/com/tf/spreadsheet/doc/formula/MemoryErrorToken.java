/*
 * Writes the tMemNoMem header, the class byte with the same fixed layout as tMemArea.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * tMemNoMem (0x28): the result of the reference sub-expression did not fit in memory; 4 unused
 * bytes and the sub-expression size follow the class byte, and no range list is kept.
 */
public final class MemoryErrorToken extends PrefixToken {

	public MemoryErrorToken() {
		super((byte) 0x28);
	}

	@Override
	public void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		// A zero int fills the 4 unused bytes in front of the size.
		buffer.writeInt(0);
		buffer.writeShort((short) getSubExpressionSize());
	}

	@Override
	public short getEncodedSize() {
		// 4 unused bytes and 2 size bytes make 6.
		return (short) (super.getEncodedSize() + 6);
	}
}
