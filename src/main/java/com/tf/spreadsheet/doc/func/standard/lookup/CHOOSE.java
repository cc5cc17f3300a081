/*
 * Picks one of its remaining arguments using a 1-based index given in the first argument. The
 * index is resolved at the calling cell with FormulaValues.getValueAt. It is converted to a number
 * using the workbook's option settings, truncated to int and shifted down by one. An index outside
 * 1 to count gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.ArgConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class CHOOSE extends BaseFunction {
	private static final int[] argTypes = { 1, 6 };

	public CHOOSE() {
		defaultType = 1;
		argIndex = 56;
		paramCount = 5;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			Object lastValue = FormulaValues.getValueAt(workbook, sheetIndex, args[0], row, column);
			// In array formulas every choice is resolved at the calling cell before selection,
			// even though only one is returned. Otherwise the argument objects are kept as given.
			Object[] values = new Object[args.length - 1];
			for (int i = 0; i < values.length; i++) {
				if (isArrayFormula) {
					values[i] = FormulaValues.getValueAt(workbook, sheetIndex, args[i + 1], row, column);
				} else {
					values[i] = args[i + 1];
				}
			}
			// A ReferenceToken index is returned unchanged instead of being converted.
			if(lastValue instanceof ReferenceToken) {
				return lastValue;
			}
			// The cast truncates toward zero before the shift. For example, 2.9 picks the second
			// choice (index 1), while 0.5 becomes -1 and takes the error branch.
			int n = (int) ArgConverter.toNumber(workbook, workbook.getSettings().getOption(), false, lastValue) - 1;
			if (n >= 0 && n < values.length) {
				return values[n];
			} else {
				return new ErrorValue((byte) 2);
			}
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
		}
		return new ErrorValue((byte) 2);
	}

	public final int getArgCount() {
		return 3;
	}

	public final boolean isVolatile() {
		return true;
	}

	public final boolean needsRange() {
		return true;
	}
}
