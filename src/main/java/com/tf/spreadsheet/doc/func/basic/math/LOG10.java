package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Single-argument function that returns the base-10 logarithm of its argument.
 */
public class LOG10 extends BaseFunction {
	
	private static final int[] argTypes = {1};
	
	public LOG10() {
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

	        double result = log10(term);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    /**
     * calculates the logarithm to basis 10 
     * @param term a positive number
     * @return a logarithm of the term 
     * @throws FunctionException if the term is smaller than or equals to 0
     *                           or if the result is not finite
     */
    private static synchronized double log10(double term) throws FunctionException {
        double result = 0;
        // Zero and negative terms fail with error code 5 rather than producing -Infinity or NaN.
        if (term > 0) {
            // Base-10 logarithm computed directly; for example, log10(1000) is exactly 3.
            result = Math.log10(term);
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
