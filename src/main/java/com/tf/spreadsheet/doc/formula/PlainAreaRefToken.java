/*
 * Encodes a four-bound area reference on the formula's own sheet, writing the class byte and then
 * the bounds, each with a relative flag.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Area reference token on the formula's own sheet (token class 37): the bounds as in
 * AreaRefToken, without the extern sheet index.
 */
public final class PlainAreaRefToken extends AreaTokenBase {
	public PlainAreaRefToken(CellRange range) {
		super((byte) 37, range);
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		// The base writes the class byte first; the four bounds follow it.
		super.writeTo(buffer);
		CellRange range = getRange();
		buffer.writeIntWithFlag(range.firstRow, range.isFirstRowRel());
		buffer.writeIntWithFlag(range.lastRow, range.isFirstColRel());
		buffer.writeIntWithFlag(range.firstCol, range.isLastRowRel());
		buffer.writeIntWithFlag(range.lastCol, range.isLastColRel());
	}

	@Override
	public final short getEncodedSize() {
		// Four bounds at 4 bytes each add 16 to the base size; this must stay in step with what
		// writeTo emits.
		return (short) (super.getEncodedSize() + 16);
	}
}
