/*
 * Truncates a number toward zero at a given count of decimal digits. evaluate reads the number and
 * the count through a NumericArgument bound to the calling cell and turns the count into an int
 * with toInt. roundDown then does the arithmetic. FunctionException codes become ErrorValues, and
 * other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class ROUNDDOWN extends BaseFunction {
    public ROUNDDOWN() {
		defaultType = 1;
        argIndex = 1;
        paramCount = 1;
    }

	private static final int[] paramTypes = new int[] {
		1,
		1,
	};

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
			NumericArgument arg = getNumericArgument(wb);
			arg.apply(bookIndex, col, row);
			double number = arg.toDouble(args[0]);
			Double digitsValue = Double.valueOf(arg.toDouble(args[1]));
			int digit = toInt(digitsValue);
			double dResult = roundDown(number, digit);
			return new Double(dResult);
        } catch(FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
        }
    }
	
	private static synchronized double roundDown(double given, int digit) throws FunctionException{
	       // Counts above 15 are capped. Negative counts are kept and truncate to the left of the
	       // decimal point, so 1234 with -1 gives floor(123.4) × 10 = 1230.
	       if (digit > 15)
	           digit = 15;
	       double dResult;
	       // Positive values use floor and zero or negative values use ceil, so both move toward
	       // zero. For example, 3.14159 with 2 digits gives 314 × 0.01 = 3.14, and -3.14159 gives
	       // ceil(-314.159) = -314, then -3.14.
	       if (given > 0){
	      	 dResult = Math.floor(given * Math.pow(10, digit)) * Math.pow(10, -digit);
	       }else{
	      	 dResult = Math.ceil(given * Math.pow(10,digit)) * Math.pow(10,-digit);
	       }
		// Scaling a very large value can overflow to infinity, which is reported as error code 5.
		if (Double.isInfinite(dResult) || Double.isNaN(dResult)) {
			throw new FunctionException((byte) 5);
		}
		return dResult;
	}
	
    @Override
    public final int getArgCount() {
		return 1;
    }
}
