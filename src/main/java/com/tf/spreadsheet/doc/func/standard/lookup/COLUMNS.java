/*
 * Counts the columns in its argument. A CellRange gives lastCol - firstCol + 1, a two-dimensional
 * Object array gives the length of its first row, and a Number gives 1. Anything else gives error
 * code 2. A ReferenceToken is thrown as a FunctionException carrying its type code, and the catch
 * returns an ErrorValue with that code.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Returns the number of columns in a ArrayRange
 */
public class COLUMNS extends BaseFunction {
	private static final int[] argTypes = { 3 };

	public COLUMNS() {
		argIndex = 25;
		paramCount = 26;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			Object cols = args[0];
			if(cols instanceof ReferenceToken) {
				throw new FunctionException(((ReferenceToken)cols).getTypeCode());
			} else if (cols instanceof CellRange) {
				CellRange br = (CellRange)cols;
				// The bounds are used as stored, with no reordering. For example, firstCol 2 and
				// lastCol 4 gives 3.
				return new Double(br.lastCol - br.firstCol + 1);
			} else if(cols instanceof Object[][]) {
				Object[][] arr = (Object[][])cols;
				// Only the first row is measured. An empty outer array throws an index exception,
				// which is logged and yields error code 2.
				return new Double(arr[0].length);
			} else if (cols instanceof Number) {
				return new Double(1);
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
		return 1;
	}

	public final boolean isVolatile() {
		return true;
	}

	public final boolean isScalar() {
		return false;
	}

	public final boolean needsRange() {
		return true;
	}
}
