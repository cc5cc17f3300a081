/*
 * Zero-argument spreadsheet function that always evaluates to Boolean.FALSE. A Throwable raised
 * during evaluation is logged to the CALC category and turned into an ErrorValue with code 2.
 */
package com.tf.spreadsheet.doc.func.standard.logical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class FALSE extends BaseFunction {
	
	/**
	 * One shared empty array, so every getArgumentTypes call returns the same zero-length
	 * instance.
	 */
	private static final int[] noArgTypes = new int[0];

	public FALSE() {
		argIndex = 3;

		paramCount = 0;
	}
	
	public final int[] getArgumentTypes() {
		return noArgTypes;
	}
	
	protected final Object evaluate(Workbook workbook, Object[] arguments, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			return Boolean.FALSE;
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}
	
	public final int getArgCount() {
		return 1;
	}
}
