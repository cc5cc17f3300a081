package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class NOT extends BaseFunction {

	private static final int[] argTypes = new int[]{1};

	public NOT() {
		argIndex = 16;
		paramCount = 24;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	@Override
	public final int getArgCount() {
		return 1;
	}

	/**
	 * Evaluates NOT for the given argument.
	 * @param	workbook	A running workbook
	 * @param	val	Arguments for calculation
	 * @param	sheetIndex	The index of the current sheet
	 * @param	row	The row index of the current cell
	 * @param	col	The column index of the current cell
	 * @return	The negated value, or an error value
	 */
	@Override
	protected final Object evaluate(Workbook workbook, Object val[], int sheetIndex, int row, int col, int columnIndex, int rowIndex, byte paramType, boolean isDataTable) {
		try {
			// A null argument counts as FALSE, so NOT of an empty value is TRUE. Here conversion
			// is called with false, while AND and OR pass true.
			return negate(val[0] != null ? ValueConverter.toBoolean(false, val[0]) : false);
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	private synchronized static boolean negate(boolean b) {
		return !b;
	}
}
