/*
 * Computes e raised to one numeric argument. evaluate converts the argument with ValueConverter,
 * delegates to the private exp helper and boxes the result. The helper signals a non-finite result
 * with a FunctionException, which evaluate turns into an ErrorValue with that code; any other
 * Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class EXP extends BaseFunction {
	
	private static final int[] argTypes = {1};
	
	public EXP() {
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
	    	double x = ValueConverter.toNumber(book, book.getSettings().hasCorrectBugForOOo(), false, values[0]);
	        double result = exp(x);
	        return new Double(result);
	    } catch (FunctionException fe) {
	        return new ErrorValue(fe.m_error);
	    } catch (Throwable t) {
	        TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
	        return new ErrorValue((byte) 2);
	    }
	}
    
    /**
     * Returns Math.exp(x), or throws if the result is not finite.
     */
    private static synchronized double exp(double x) throws FunctionException {
        double result = Math.exp(x);
        // Large arguments overflow, for example Math.exp(710) is Infinity, so they give error code
        // 5; large negative arguments underflow to 0.0, which passes this check and is returned.
        if (Double.isInfinite(result) || Double.isNaN(result)) {
        	throw new FunctionException((byte) 5);
        }
        return result;
    }    
    
    @Override
    public final int getArgCount() {
        return 1;
    }
}
