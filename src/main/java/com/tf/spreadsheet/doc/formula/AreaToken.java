/*
 * Writes a single-cell 3-D reference from the SheetCellRange it holds. The range's sheet index
 * serves as the extern sheet index, so getExternIndex and setExternIndex read and change the range
 * itself. writeTo and getEncodedSize must stay in step: the class byte plus 2 + 4 + 4 bytes.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetCellRange;

/**
 * Single cell reference token for a cell on another sheet (3-D reference, token class 58): after
 * the class byte, the extern sheet index, then row and column each written as in RefNode with its
 * relative flag in the top bit (FormulaEvaluator reads it with readRef3d). RefRewriter makes one
 * for a single cell, and AreaRefToken for a range.
 */
public final class AreaToken extends AreaTokenBase implements ExternSheetRef {

	public AreaToken(SheetCellRange sheetCellRange) {
		super((byte) 58, sheetCellRange);
	}

	@Override
	public final void writeTo(ByteReadWriter buffer) {
		super.writeTo(buffer);
		SheetCellRange range = (SheetCellRange) getRange();
		buffer.writeShort(range.getSheetIndex());
		// Only the first row and column are written, so any last row or column of the range is not
		// encoded.
		buffer.writeIntWithFlag(range.firstRow, range.isFirstRowRel());
		buffer.writeIntWithFlag(range.firstCol, range.isFirstColRel());
	}

	@Override
	public final int getExternIndex() {
		return ((SheetCellRange) getRange()).getSheetIndex();
	}

	@Override
	public final void setExternIndex(int index) {
		((SheetCellRange) getRange()).setSheetIndex(index);
	}

	@Override
	public final short getEncodedSize() {
		// the 2-byte extern sheet index and the two 4-byte words
		return (short) (super.getEncodedSize() + 10);
	}
}
