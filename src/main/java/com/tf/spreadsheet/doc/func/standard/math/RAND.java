/*
 * Produces a fresh pseudo-random double on each evaluation and takes no parameters. It declares
 * itself volatile, non-scalar and array-like to the engine. Any exception while producing the
 * value is logged and turned into error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class RAND extends BaseFunction {
    public RAND() {
		argIndex = 3;
		paramCount = 0;
    }

	private static final int[] paramTypes = new int[0];

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
			// Math.random returns a value with 0 <= x < 1; args and the cell position are not
			// read.
			return new Double(Math.random());
        } catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final boolean isScalar() {
		return false;
    }

    @Override
    public final int getArgCount() {
		return 1;
    }

    @Override
    public final boolean isVolatile() {
		return true;
    }

	@Override
	public final boolean isArrayLike() {
		return true;
	}
}
