/*
 * A sheetless range that serves as a reference token with type code 3, taking its subtype and text
 * from the error tables at slot TYPE_CODE_INDEX[3]. setTypeByte keeps error reference or area ids
 * and otherwise picks 42 or 43 by whether the range is a single cell.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.formula.ErrorValues;
import com.tf.spreadsheet.doc.formula.PtgTypes;
import com.tf.spreadsheet.doc.formula.ReferenceToken;

/**
 * Typed cell range.
 */
public final class TypedRange extends CellRange implements ReferenceToken {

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

	protected final void setTypeByte(byte id) {
		if (PtgTypes.isRefErrToken(id) || PtgTypes.isAreaErrToken(id)){
			typeCode = id;
		} else {
			if (isSingleCell()) typeCode = 42;
			else typeCode = 43;
		}
	}

	public final int compareTo(Object obj) {
		// TODO 비교해야할까?...
		return 0;
	}

}
