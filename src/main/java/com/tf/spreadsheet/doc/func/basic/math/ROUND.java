package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.math.BigDecimal;

/**
 * Two-argument function that rounds a number to n decimal places, half away from zero.
 */
public class ROUND extends BaseFunction {
	
	private static final int[] argTypes = {1, 1};
	
	public ROUND() {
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
	        
	        // The digit count is converted through toInt before being passed to roundTo.
	        int n = toInt(ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[1]));
	        
	        double result = roundTo(term, n);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
	
	/**
	 * round a double to a specific position.
	 * @param number the value to round
	 * @param n the number of decimal places, at most 15
	 * @return the rounded value
	 * @throws FunctionException if the result is not finite
	 */
	public static final double roundTo(double number, int n) {
    	// Requests for more than 15 places are clamped to 15; a negative n rounds to the left of
    	// the decimal point.
    	int maxPosition = 15;
		double result = 0;
		
		n = n > maxPosition ? maxPosition : n;
		
		// Going through Double.toString keeps the shortest decimal form, so 2.675 rounds to 2.68
		// instead of 2.67 from its binary value.
		BigDecimal bd = new BigDecimal(Double.toString(number));
		// HALF_UP rounds ties away from zero: 2.5 becomes 3 and -2.5 becomes -3.
		result = bd.setScale(n, BigDecimal.ROUND_HALF_UP).doubleValue();
		if(Double.isInfinite(result) || Double.isNaN(result)){
		    throw new FunctionException((byte) 5);
	    }
		return result;
	}

	@Override
	public final int getArgCount() {
        return 1;
    }
}
