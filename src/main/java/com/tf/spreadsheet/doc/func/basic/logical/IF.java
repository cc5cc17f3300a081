package com.tf.spreadsheet.doc.func.basic.logical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.ArgConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class IF extends BaseFunction {

	private static final int[] argTypes = new int[]{1, 3, 3};

	public IF() {
		defaultType = 1;

		argIndex = 15;
		paramCount = 25;
	}

	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	@Override
	public final boolean isVolatile() {
		return true;
	}

	@Override
	public final int getArgCount() {
		return 3;
	}

	/**
	 * Evaluates IF for the given arguments.
	 * @param	wb	A running workbook
	 * @param	val	Arguments for calculation: the condition, the value
	 * 			if true and, optionally, the value if false
	 * @param	sheetIndex	The index of the current sheet
	 * @param	r	The row index of the current cell
	 * @param	co	The column index of the current cell
	 * @return	The selected value, or an error value
	 */
	@Override
	protected final Object evaluate(Workbook wb, Object val[], int sheetIndex, int r, int co, int columnIndex, int rowIndex, byte paramType, boolean isDataTable) {
		Object trueV = null;
		Object falseV = Boolean.FALSE;
		Object cond;
		try {
			trueV = val[1];
			// With two arguments a false condition gives FALSE, not a missing or empty value.
			if (val.length > 2)
				falseV = val[2];
			cond = FormulaValues.getValueAt(wb, sheetIndex, val[0], r, co);

			// In a data table both branches are resolved here, before the condition is tested, so
			// both are read even though only one is returned.
			if (isDataTable) {
				trueV = FormulaValues.getValuesAt(wb, sheetIndex, trueV, r, co);
				falseV = FormulaValues.getValuesAt(wb, sheetIndex, falseV, r, co);
			}

			// An error in the condition is returned as it is, not replaced by error 2.
			if (cond instanceof ReferenceToken)
				return cond;

			// An empty condition chooses the false branch without conversion.
			if (cond == null) {
				return falseV;
			}

			boolean tf = ArgConverter.toBoolean(true, cond);
			if (tf) {
				return trueV;
			} else {
				return falseV;
			}
		} catch (Exception e) {
			return new ErrorValue((byte) 2);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
	}

	@Override
	public final boolean needsRange() {
		return true;
	}
}
