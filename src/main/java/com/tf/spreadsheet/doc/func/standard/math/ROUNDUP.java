/*
 * Rounds a number away from zero at a given count of decimal digits. evaluate reads the number and
 * the count through a NumericArgument bound to the calling cell and converts the count with toInt.
 * roundUp scales by a power of ten, rounds, and scales back. FunctionException codes become
 * ErrorValues, and other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * The ROUNDUP function.
 *
 * Returns: number rounded up.
 */
public class ROUNDUP extends BaseFunction {

    public ROUNDUP() {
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

	/**
	 * Overriding evaluate().
	 */
    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
			NumericArgument arg = getNumericArgument(wb);
			arg.apply(bookIndex, col, row);

			// get two args
			double number = arg.toDouble(args[0]);
			int digit = toInt(Double.valueOf(arg.toDouble(args[1])));

			// Roundup
			double dResult = roundUp(number, digit);
			return new Double(dResult);
        } catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
        }
    }

	/**
	 * Rounds up the first argument.
	 */
	private static synchronized double roundUp(double given, int digit) throws FunctionException {
       // The digit count is capped at 15. Negative counts round to tens, hundreds and so on, so
       // 1201 with -2 gives ceil(12.01) × 100 = 1300.
       if (digit > 15) {
           digit = 15;
       }
       
		double result;
       // Positive values use ceil and the rest use floor, which moves them away from zero. For
       // example, 3.141 with 2 digits gives 315 × 0.01 = 3.15, and -3.141 gives floor(-314.1) =
       // -315, then -3.15. Zero stays 0.
       if (given > 0) {
      	 result = Math.ceil(given * Math.pow(10, digit)) * Math.pow(10, -digit);
       } else {
      	 result = Math.floor(given * Math.pow(10,digit)) * Math.pow(10,-digit);
       }

		// An overflowed scaling or a NaN input ends up here and is reported as error code 5.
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
