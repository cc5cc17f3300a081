/*
 * Returns the integer part of numerator divided by denominator, both converted through the
 * workbook's NumericArgument at the calling cell. quotient rejects a zero denominator with error
 * code 1 and truncates the ratio with a long cast. Conversion errors keep their own code, and
 * other failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class QUOTIENT extends BaseFunction {
	/** Argument types for function evaluation. */
	private static final int[] argTypes = {3, 3};

	/** Referenced argument types. */
	private static final int[] refArgTypes = {1, 1};

	public QUOTIENT() {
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

	protected final Object evaluate(Workbook workbook, Object[] args,
			int stRow, int stCol, int sheetNo, int rows, int cols,
			byte stdReturnType, boolean isStrictStdReturnType) {
		try {
			NumericArgument numArg = this.getNumericArgument(workbook);
			numArg.setOffsets(stRow, stCol, sheetNo, 0, 0);
			
			double numerator = numArg.toDouble(args[0]);
			double denominator = numArg.toDouble(args[1]);
			
			return new Double(quotient(numerator, denominator));
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	private static synchronized double quotient(double numerator,
			double denominator) throws FunctionException {
		// Tested first, so a division by zero never reaches the cast.
		if (denominator == 0) {
			throw new FunctionException((byte) 1);
		} 

		// The long cast truncates toward zero, so 7 and 2 give 3 and -7 and 2 give -3.
		double arg = (long) (numerator / denominator);
		if (Double.isNaN(arg) || Double.isInfinite(arg)) {
			throw new FunctionException((byte) 5);
		}
		return arg;
	}
}
