/*
 * Computes the standard score of a value. evaluate converts the three arguments (value, mean,
 * standard deviation) to doubles through one NumericArgument, and standardize returns (x −
 * mean)/std.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class STANDARDIZE extends BaseFunction {
	
	public STANDARDIZE() {
		this.defaultType = 1;
		this.argIndex = 10;
		this.paramCount = 1;
	}

	private static final int[] paramTypes = new int[] { 1,
			1, 1 };

	@Override
	protected final Object evaluate(Workbook book, Object[] params,
			int session, int cell, int row, int sheetIndex, int sharedCount,
			byte type, boolean isIntersection) {
		try {
			
			NumericArgument na = getNumericArgument(book);
			na.apply(session, cell, row);
			
			double x = na.toDouble(params[0]);
			double mean = na.toDouble(params[1]);
			double std = na.toDouble(params[2]);

			return new Double(standardize(x, mean, std));
		} catch (FunctionException ex) {
			return new ErrorValue(ex.m_error);
		} catch (Throwable ee) {
			TFLog.debugWithThrowable(Category.CALC, ee.getMessage(), ee);
			return new ErrorValue((byte) 2);
		}
	}
	
	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

	    private static synchronized double standardize(double x, double mean, double std)
		    throws FunctionException {
		
		// A zero or negative standard deviation gives error code 5; otherwise, for x = 10, mean =
		// 4 and std = 2, the result is (10 − 4)/2 = 3.
		if (std <= 0) {
		    throw new FunctionException((byte) 5);
		}

		double retval = (x - mean) / std;
		return retval;
	    }

	
	    @Override
	    public final int getArgCount()
	    {
	        return 1;
	    }
 
}
