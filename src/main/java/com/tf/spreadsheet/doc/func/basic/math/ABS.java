/*
 * Computes the absolute value of one argument. The argument is converted to a number, passed to
 * Math.abs and boxed as a Double. A FunctionException from conversion becomes an ErrorValue
 * carrying its code, and any other Throwable is logged at debug level and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class ABS extends BaseFunction {
	
	private static final int[] argTypes = {1};
	
	public ABS() {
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

	        // Math.abs maps -3.5 to 3.5 and leaves zero and positive values unchanged, so no
	        // finiteness check is needed here.
	        double result = Math.abs(term);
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
