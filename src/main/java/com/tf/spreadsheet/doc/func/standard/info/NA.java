/*
 * Zero-argument spreadsheet function whose evaluation returns a new ErrorValue with code 6. If
 * evaluation throws, the Throwable is logged to the CALC category and error code 2 is returned
 * instead.
 */
package com.tf.spreadsheet.doc.func.standard.info;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class NA extends BaseFunction {
	
	/**
	 * One shared empty array, so every getArgumentTypes call returns the same zero-length
	 * instance.
	 */
	private static final int[] noArgTypes = new int[0];

	public NA() {
		argIndex = 3;

		paramCount = 0;
	}
	
	public final int[] getArgumentTypes() {
		return noArgTypes;
	}
	
	protected final Object evaluate(Workbook workbook, Object[] arguments, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			return new ErrorValue((byte) 6);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}
	
	public final int getArgCount() {
		return 1;
	}
}
