/*
 * Keeps a running minimum over cell values passed one at a time to accumulate. Booleans (1 or 0)
 * and blanks (0) count only when isImplicit is true, and an error cell throws FunctionException
 * with its code.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.FunctionResult;

final class MinAccumulator implements FunctionResult {
	/**
	 * Stays at Double.MAX_VALUE if no value was ever counted.
	 */
	double minimum = Double.MAX_VALUE;

	public final byte getKind() {
		return 60;
	}

	public final void accumulate(boolean isImplicit, CellValue value) {
		if (value.isBoolean()) {
			// false = 0, true = 1
			if (isImplicit) {
				int bool = value.getBoolean() ? 1 : 0;
				minimum = Math.min(minimum, bool);
			}
		} else if (value.isBlank()) {
			if (isImplicit) {
				minimum = Math.min(minimum, 0);
			}
		} else if (value.isErrorValue()) {
			throw new FunctionException(ErrorValue.toCode(value.getError()));
		} else {
			minimum = Math.min(minimum, value.getNumber());
		}
	}
}
