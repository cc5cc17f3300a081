package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Spreadsheet CEILING function: rounds a number away from zero to a multiple of a significance.
 */
public class CEILING extends BaseFunction {
    private static final int[] argTypes = new int[] {
        1, 
        1 };

    public CEILING() {
        this.argIndex = 1;
        this.paramCount = 1;
        this.defaultType = 1;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

	/**
	 * Evaluates the function while its parameters were pre-evaluated
	 * 
	 * @param book The book object
	 * @param params The parameters of the function
	 * @param sheet The current sheet index
	 * @param row The current row index
	 * @param col The current col index
	 * @param cellRow The cell row index that requires this evaluation
	 * @param cellCol the cell col index that requires this evaluation
	 * @param cellSheet the cell sheet index that requires this evaluation
	 * @param isArray Determines if this function should be calculated as an array
	 * @return The evaluated object
	 */
    @Override
    protected final Object evaluate(Workbook book, Object[] params,
            int sheet, int row, int col,
            int cellRow, int cellCol, byte cellSheet, boolean isArray) {
        
		try {
			NumericArgument arg = getNumericArgument(book);
			arg.apply(sheet, row, col);

			double numberArg = arg.toDouble(params[0]);
			double significanceArg = arg.toDouble(params[1]);
	
			double returnValue = 0;
	
			// A significance of 0 returns 0 without raising an error.
			if (significanceArg != 0) {
				boolean numIsNegative = numberArg < 0 ? true : false;
	
				// The number and the significance must have the same sign. A number of 0 counts as
				// non-negative, so 0 with a negative significance returns error code 5.
				if (numIsNegative != (significanceArg < 0 ? true : false)) {
					throw new FunctionException((byte) 5);
				}
	
				double value = Math.abs(numberArg);
				double sig = Math.abs(significanceArg);
				double n = value / sig;
				double p = Math.floor(n);
	
				// The rounding works on absolute values and the sign is restored afterwards. For
				// example, -7 with significance -2 gives 3.5, then 4, then 8, then -8.
				returnValue = n - p > 0 ? p + 1 : p;   
				returnValue = returnValue * sig;
				returnValue = numIsNegative ? -returnValue : returnValue;
			}
	
			return new Double(returnValue);
		}catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		}catch (Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
		}
    }
}
