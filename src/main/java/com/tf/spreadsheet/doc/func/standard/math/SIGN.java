/*
 * Maps a numeric argument to 1, -1 or 0 according to its sign. evaluate binds a NumericArgument to
 * the calling cell, reads args[0] and classifies it. FunctionException codes become ErrorValues,
 * and other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The SIGN function.
 */
public class SIGN extends BaseFunction {

	/**
	 * Creates a SIGN function instance.
	 */
	public SIGN() {
		super();
		argIndex = 0;
		paramCount = 1;
	}

	private static final int[] paramTypes = new int[] {
		1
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
			double sign;
            // Positive values give 1.0 and any other nonzero value gives -1.0. Both 0.0 and -0.0
            // compare equal to zero and give 0.0, so -7.5 yields -1 and -0.0 yields 0.
            if (dResult > 0.0) {
            	sign = 1.0;
            } else if (dResult != 0.0) {
            	sign = -1.0;
            } else {
            	sign = 0.0;
            }
            
			return new Double(sign);
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
    }

    @Override
    public final int getArgCount() {
		return 1;
    }
}
