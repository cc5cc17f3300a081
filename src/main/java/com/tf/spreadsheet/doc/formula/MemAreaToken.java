/*
 * Keeps the computed ranges beside the token so the serializer can write them after the token
 * stream; writeTo puts only the fixed header into the stream itself.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

import java.util.List;

/**
 * tMemArea (0x26): 4 unused bytes and the sub-expression size follow the class byte. The ranges the
 * sub-expression gives are written as extra data after the token stream (FormulaSerializer).
 */
public class MemAreaToken extends PrefixToken {
	/** the ranges of the result */
	public List<CellRange> ranges;

	/** the encoded range list, built once by the serializer */
	public byte[] data;

	public MemAreaToken(List<CellRange> ranges) {
		super((byte) 0x26);
		this.ranges = ranges;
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
		// 4 unused bytes and 2 size bytes make 6; the range list is not counted here, because it
		// is written outside the token stream.
		return (short) (super.getEncodedSize() + 6);
	}
}
