package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Single-argument function that returns the non-negative square root of its argument.
 */
public class SQRT extends BaseFunction {
	
	private static final int[] argTypes = {1};
	
	public SQRT() {
        argIndex = 0;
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

	        double result = sqrt(term);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    /**
     * calculates the principal square root of a number n
     * @param n the number which square root value will be calculated
     * @return a non-negative square root value of the number n
     * @throws FunctionException n is negative 
     */
    private static synchronized double sqrt(double n) throws FunctionException {
        double result = 0;
        // Zero is accepted and returns 0; any negative value fails with error code 5.
        if (n >= 0) {
            result = Math.sqrt(n);
            if (Double.isInfinite(result) || Double.isNaN(result)) {
            	throw new FunctionException((byte) 5);
            }
        } else {
            throw new FunctionException((byte) 5);
        }
        return result;
    }
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
