/*
 * Encodes a single-cell reference as the class byte followed by the row and the column, each with
 * its relative flag.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

/**
 * Single cell reference token (token class 36): row and column after the class byte, each
 * written as in AreaRefToken with its relative flag in the top bit.
 */
public final class RefNode extends AreaTokenBase {
	public RefNode(CellRange range) {
		super((byte) 36, range);
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		CellRange range = getRange();
		buffer.writeIntWithFlag(range.firstRow, range.isFirstRowRel());
		// Only the first corner is written; the range's last corner is not part of a single-cell
		// token.
		buffer.writeIntWithFlag(range.firstCol, range.isFirstColRel());
	}

	@Override
	public final short getEncodedSize() {
		// Two values at 4 bytes each add 8 to the base size, half of PlainAreaRefToken's 16 for
		// four.
		return (short) (super.getEncodedSize() + 8);
	}
}
