/*
 * Converts a single numeric argument from degrees to radians. evaluate binds a NumericArgument to
 * the calling book and cell, reads args[0] through it, and passes the value to toRadians. A
 * FunctionException from either step becomes an ErrorValue carrying its code, and any other
 * failure is logged and returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The RADIANS function.
 *
 * Returns: Size of argument in radians.
 */
public class RADIANS extends BaseFunction {

	/**
	 * Creates a RADIANS function instance.
	 */
	public RADIANS() {
		super();
		argIndex = 0;
		paramCount = 1;
	}

	private static final int[] paramTypes = new int[] {
		1,
	};

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

	/**
	 * Overriding evaluate().
	 */
	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
			NumericArgument arg = getNumericArgument(wb);
			arg.apply(bookIndex, col, row);

			double dResult = arg.toDouble(args[0]);

			return new Double(toRadians(dResult));
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
    }

	/**
	 * Multiplies by the fixed factor, so 180 gives about 3.14159 and 90 gives about 1.5708.
	 * Because the factor is below one, an infinite or NaN result can only come from an infinite or
	 * NaN input.
	 */
	private static synchronized double toRadians(double arg) throws FunctionException {
		// degrees to radians factor
		double result = arg * 0.0174532925199433;
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new FunctionException((byte) 5);
		}
		return result;
	}

	@Override
	public final int getArgCount() {
		return 1;
	}
}
