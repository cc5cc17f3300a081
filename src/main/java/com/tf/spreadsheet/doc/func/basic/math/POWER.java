/*
 * Raises the first argument to the power of the second with Math.pow. Both arguments are converted
 * with the workbook's OOo-compatibility flag, and the result is accepted only when it is finite. A
 * FunctionException becomes an ErrorValue carrying its code, and other Throwables are logged and
 * become error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class POWER extends BaseFunction {
	
	private static final int[] argTypes = {1, 1};
	
	public POWER() {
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
	        double power = ValueConverter.toNumber(book, hasCorrectBugForOOo, false, values[1]);

	        // Zero to the power zero is rejected explicitly, because Math.pow(0, 0) returns 1.0
	        // and would pass the finiteness check below.
	        if (term == 0 && power == 0) {
	        	throw new FunctionException((byte) 5);
	        }
	        
	        // A zero base with a negative power, such as Math.pow(0, -1), or an overflow, such as
	        // Math.pow(10, 400), yields Infinity and fails the check below with error code 5.
	        double result = Math.pow(term, power);
	        // Infinity and NaN results, such as a negative base with a fractional power,
	        // are rejected here.
	        if(Double.isInfinite(result) || Double.isNaN(result)){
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
