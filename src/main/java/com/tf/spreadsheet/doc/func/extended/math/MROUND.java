/*
 * Rounds a number to the nearest multiple of a significance, with both values converted through
 * the workbook's NumericArgument at the calling cell. A zero significance returns 0. Opposite
 * signs give error code 5. Otherwise the result is the significance times Math.round of the ratio,
 * and a non-finite product also gives error code 5.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class MROUND extends BaseFunction {
	/** Argument types for function evaluation. */
	private static final int[] argTypes = {3, 3};
	
	/** Referenced argument types. */
	private static final int[] refArgTypes = {1, 1};
	
	public MROUND() {
		argIndex = 1;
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

	protected final Object evaluate(Workbook workbook, Object[] args, int stRow, int stCol, int sheetNo, int rows, int cols, byte stdReturnType, boolean isStrictStdReturnType) {
		try {
			NumericArgument numArg = this.getNumericArgument(workbook);
            numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
            
			double number = numArg.toDouble(args[0]);
			double significance = numArg.toDouble(args[1]);
			
			if(significance == 0.0) {
				return new Double(0);
			}
			
			double result = number / significance;
            // A negative ratio means the signs differ, as with 10 and -3.
            if (result < 0) {
                throw new FunctionException((byte) 5);
            }
			
			// Math.round rounds halves up: 10 and 4 give a ratio of 2.5, rounded to 3, so the
			// result is 12. -10 and -4 also give 2.5, so the result is -12.
			number = significance * Math.round(result);
			
			if (Double.isInfinite(number) || Double.isNaN(number)) {
			    throw new FunctionException((byte) 5);
			}
			
			return new Double(number);
		}catch (FunctionException t) {
			return new ErrorValue(t.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        } 
	}
}
