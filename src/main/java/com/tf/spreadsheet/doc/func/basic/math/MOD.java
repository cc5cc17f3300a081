/*
 * Computes the remainder of the first argument divided by the second, as term minus denominator
 * times the whole-number quotient. A zero denominator is rejected with error code 1. Each
 * FunctionException becomes an ErrorValue with its code, and other Throwables are logged and
 * become error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.math.INT;

public class MOD extends BaseFunction {
	
	private static final int[] argTypes = {1, 1};
	
	public MOD() {
    	defaultType = 1;
        argIndex = 1;
        paramCount = 1;
    }
    

	/**
	 * Returns the argument types of this function.
	 */
	@Override
	public final int[] getArgumentTypes() {
		return argTypes;
	}
	
	@Override
	protected final Object evaluate(Workbook book, Object[] values, int curBook, int curSheet, int curRow,
    		int curCol, int endTermIndex, byte goalType, boolean useRuntime) {
	    try {
	        boolean hasCorrectBugForOOo = book.getSettings().hasCorrectBugForOOo();

	        double term = ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[0]);
	        double denominator = ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[1]);
	        // This check must come before the division, since term / 0 would give Infinity or NaN
	        // instead of an error.
	        if (denominator == 0) {
	        	throw new FunctionException((byte) 1);
	        }

	        // The outer Math.floor keeps the quotient whole, whatever INT.floor returns. For
	        // example, if -7 / 3 floors to -3, the result is -7 + 9 = 2.
	        double result = term - denominator * Math.floor(INT.floor(term / denominator));
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
