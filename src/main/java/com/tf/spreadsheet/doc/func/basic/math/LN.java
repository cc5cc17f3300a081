package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Single-argument function that returns the natural logarithm of its argument.
 */
public class LN extends BaseFunction {
	
	private static final int[] argTypes = {1};
	
	public LN() {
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
	    	double term = ValueConverter.toNumber(book, book.getSettings().hasCorrectBugForOOo(), false, values[0]);

	        double result = ln(term);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    /**
     * calculates the natural logarithm of a number 'term'. 
     * 'term' must be a positive.
     * @param term a positive number. 
     * @return a natural logarithm of the number 'term'
     * @throws FunctionException if the term is not positive. 
     */
    private static synchronized double ln(double term) throws FunctionException { 
        double result = 0;
        // Zero and negative inputs are rejected before calling Math.log, which would return
        // -Infinity or NaN for them.
        if (term > 0) {
            result = Math.log(term);
            // For a positive finite term this check is not expected to fire; it also catches a NaN
            // term that slipped past the comparison.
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
