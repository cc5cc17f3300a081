/*
 * A sheet-qualified range that also serves as a reference token, reporting type code 3 and taking
 * its subtype and text from the error tables at slot TYPE_CODE_INDEX[3]. All three copy methods go
 * through duplicateTyped, so a copy keeps the concrete type and the sheet index. setTypeByte keeps
 * 3D error reference or area ids as given and otherwise picks 60 or 61 by whether the range is a
 * single cell.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.PtgTypes;
import com.tf.spreadsheet.doc.formula.ReferenceToken;

public final class ArrayCellRange extends SheetCellRange implements ReferenceToken {

	public final Object clone() {
		return duplicateTyped();
	}
	
	public final CellRange copy() {
		return duplicateTyped();
	}
	
	public final SheetCellRange copySheetRange() {
		return duplicateTyped();
	}
	
	/** Trivial Constructor. */
	public ArrayCellRange() {
		super();
	}

	public ArrayCellRange(int sheetIndex, boolean firstRowAbs, int firstRow, boolean lastRowAbs, int firstCol, int columnIndex,
			boolean firstColAbs, int lastRow, boolean lastColAbs, int lastCol) {
		super(sheetIndex, firstRowAbs, firstRow, lastRowAbs, firstCol, columnIndex, firstColAbs, lastRow, lastColAbs, lastCol);
	}

	public final byte getTypeCode() {
		return 3;
	}

	public final byte getSubType() {
		return ERROR_VALUES[TYPE_CODE_INDEX[3]];
	}

	public final String getText() {
		byte errorIndex = TYPE_CODE_INDEX[3];
		char[] chars = ErrorValues.ERROR_TEXTS[errorIndex];
		return new String(chars);
	}

	private ArrayCellRange duplicateTyped() {
		// The constructor takes absolute flags, so each relative accessor is negated. cellIndex
		// and baseIndex go into the sheetIndex and columnIndex slots, which SheetCellRange stores
		// back into cellIndex and baseIndex.
		ArrayCellRange src = new ArrayCellRange(cellIndex, !isFirstRowRel(), firstRow, !isLastRowRel(), firstCol, baseIndex, !isFirstColRel(), lastRow, !isLastColRel(), lastCol);
		// The constructor does not carry sheetIndex, so it is copied separately.
		src.setSheetIndex(sheetIndex);
		return src;
	}

	protected final void setTypeByte(byte id) {
		if (PtgTypes.isRefErr3dToken(id) || PtgTypes.isAreaErr3dToken(id)) {
			typeCode = id;
		} else {
			// Any id that is not a 3D error token is replaced by a default chosen by the range's
			// shape.
			if (isSingleCell()) typeCode = 60;
			else typeCode = 61;
		}
	}

	public final int compareTo(Object obj) {
		// TODO 비교해야할까?...
		return 0;
	}

}
