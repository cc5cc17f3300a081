/*
 * Returns the sine of a numeric argument taken in radians. evaluate binds a NumericArgument to the
 * calling cell, reads args[0], rejects values above a fixed limit, and calls Math.sin. A limit
 * breach or an infinite or NaN result becomes error code 5, and other unexpected failures are
 * logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The SIN function.
 */
public class SIN extends BaseFunction {

	/**
	 * Creates a SIN function instance.
	 */
	public SIN() {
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
			double value = arg.toDouble(args[0]);
			double dResult;
			// Only values greater than this bound are refused here; everything else goes straight
			// to Math.sin.
			if(value > 134217727){
				throw new FunctionException((byte) 5);
			}else{
			 	dResult = Math.sin(value);	
			}
			// Math.sin yields NaN for a NaN or infinite input, so those inputs end up here as
			// error code 5.
			if (Double.isInfinite(dResult) || Double.isNaN(dResult)) {
				throw new FunctionException((byte) 5);
			}
			
			return new Double(dResult);
        } catch (FunctionException e) {
			byte b = e.m_error;
			return new ErrorValue(b);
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
