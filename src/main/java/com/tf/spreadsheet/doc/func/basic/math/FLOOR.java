/*
 * Rounds the first argument toward zero to a multiple of the second. Both arguments are converted
 * with the same OOo-compatibility flag, and the result is computed on magnitudes with the sign
 * restored at the end. If the two fail the same x < 0 / n < 0 test, the result is error code 5. A
 * zero step with a nonzero value gives error code 1, and other failures become error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class FLOOR extends BaseFunction {
	
	private static final int[] argTypes = {1, 1};
	
	public FLOOR() {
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
	        
	        double x = ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[0]);
	        double n = ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[1]);
	        
	        double result = 0;
	        boolean inNegative = (x < 0) ? true : false;
	        boolean signNegative = (n < 0) ? true : false;

	        // The sign test uses strict comparisons, so 0 counts as non-negative: FLOOR(0, -2)
	        // fails with error code 5, while FLOOR(0, 2) returns 0.
	        if (inNegative == signNegative) {
	            if (n == 0) {
	                if (x == 0) {
	                    result = 0;
	                } else {
	                    throw new FunctionException((byte) 1);
	                }
	            } else {
	                // Magnitudes are floored and the sign is applied last, so a negative value
	                // moves toward zero. For example, x = -7 and n = -2 give 3.5, which floors to
	                // 3; times 2 that is 6, returned as -6. Likewise x = 7.5 and n = 2 give 3.75,
	                // then 3, then 6.
	                double absX = Math.abs(x);
	                double absN = Math.abs(n);
	                double division = absX / absN;
                    double resultMag = Math.floor(division);
                    double remainder = division - resultMag; 
	                if (!inNegative && remainder < 0) {
                        resultMag = resultMag + 1.0;
	                }
                    result = resultMag * absN;
	                if (inNegative) {
	                    result = -result; 
	                }
	            }
	        } else {
	            throw new FunctionException((byte) 5);
	        }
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
