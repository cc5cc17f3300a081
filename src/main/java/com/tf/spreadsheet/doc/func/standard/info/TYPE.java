/*
 * Classifies its single argument by runtime class and returns the code as a Double: null or Number
 * gives 1, String 2, Boolean 4, ReferenceToken or ErrorValue 16, and anything else 64. A Throwable
 * during evaluation is logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.FFunction;

public class TYPE extends FFunction {
	private static final int[] argTypes = { 1 };

	public TYPE() {
		argIndex = 25;
		paramCount = 19;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			// A null argument counts as a number, so an empty argument reports 1. The tests run in
			// order, so a value matching more than one test gets the earliest code.
			if (args[0] == null || args[0] instanceof Number) {
				return new Double(1);
			} else if (args[0] instanceof String) {
				return new Double(2);
			} else if (args[0] instanceof Boolean) {
				return new Double(4);
			} else if (args[0] instanceof ReferenceToken || args[0] instanceof ErrorValue) {
				return new Double(16);
			} else {
				// Any other object, such as an Object[][] array, falls through to 64.
				return new Double(64);
			}
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}

	public final int getArgCount() {
		return 1;
	}

	public final boolean isVolatile() {
		return true;
	}

	public final boolean isScalar() {
		return false;
	}
}
