/*
 * Returns the square root of one argument multiplied by pi, with the argument converted through
 * the workbook's NumericArgument at the calling cell. A negative argument makes Math.sqrt return
 * NaN, which sqrtPi turns into error code 5, as it does an infinite result. Other failures are
 * logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class SQRTPI extends BaseFunction {
	/** Argument types for function evaluation. */
	private static final int[] argTypes = {3};
	
	
	private static final int[] refArgTypes = { 1 };

	public SQRTPI() {
		argIndex = 0;
        paramCount = 1;
	}
	
	public final int[] getArgumentTypes() {
		return argTypes;
	}

	public final int getArgCount() {
		return 1;
	}
	
	public final int[] getParamTypes() {
		return refArgTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol,	int sheetNo, 
			                       int rows, int cols, byte stdReturnType,	boolean isStrictStdReturnType) {
		try {
			NumericArgument numArg = this.getNumericArgument(workbook);
			numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
			
			double value = numArg.toDouble(args[0]);
			
			return new Double(sqrtPi(value));
		} catch (FunctionException fe){
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
		}
	}
	
	private synchronized static double sqrtPi(double n) throws FunctionException {
		// For 4 this gives sqrt(4π), about 3.545, and for 1 it gives sqrt(π), about 1.772.
		double result = Math.sqrt(n * Math.PI);
		
		if (Double.isNaN(result) || Double.isInfinite(result)) { 
            throw new FunctionException((byte) 5);
        }
		
		return result;
	}
}
