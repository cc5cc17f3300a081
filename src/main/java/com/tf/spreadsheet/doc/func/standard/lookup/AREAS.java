/*
 * Counts the areas in a reference argument. A CVRegion reports its range count and a CellRange
 * counts as 1. A ReferenceToken gives an ErrorValue built from its own type code, and any other
 * value gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.lookup;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class AREAS extends BaseFunction {
	
	/**
	 * The single parameter uses argument type 3, the same code that COLUMN and COLUMNS declare for
	 * their reference argument.
	 */
	private static final int[] argTypes = { 3 };

	public AREAS() {
		argIndex = 25;
		paramCount = 26;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int sheetIndex, int row, int column, int rowOffset, int columnOffset, byte mdStatus, boolean isArrayFormula) {
		try {
			// CVRegion is tested before CellRange, so a value matching both is counted through
			// getRangeCount.
			if (args[0] instanceof CVRegion) {
				return new Double(((CVRegion)args[0]).getRangeCount());
			} else if(args[0] instanceof ReferenceToken) {
				// The token's type code is passed straight through as the error code.
				return new ErrorValue(((ReferenceToken)args[0]).getTypeCode());
			} else if (args[0] instanceof CellRange) {
				return new Double(1);
			} else {
				return new ErrorValue((byte) 2);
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

	public final boolean needsRange() {
		return true;
	}
}
