/*
 * Encodes a run of spaces or line breaks as the attribute kind followed by its type byte and count
 * byte.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Space attribute (kind 0x40): count spaces (type 0), line breaks (1), spaces before a closing
 * bracket (4) or line breaks before it (5) in the formula text.
 */
public final class SpaceAttributeToken extends AttributeToken {
	public byte type;
	public int count;

	public SpaceAttributeToken(byte type, int count) {
		super((byte) 0x40);
		this.type = type;
		this.count = count;
	}

	@Override
	public void writeTo(ByteReadWriter w) {
		super.writeTo(w);
		w.writeByte(type);
		// count is written as one byte, so only its low 8 bits are kept: 300 would be stored as
		// 44.
		w.writeByte((byte) count);
	}

	@Override
	public short getEncodedSize() {
		// The type and count bytes add 2 to the base size.
		return (short) (super.getEncodedSize() + 2);
	}
}
