/*
 * Computes the hyperbolic sine of one numeric argument. evaluate binds a NumericArgument to the
 * calling cell, reads args[0] and delegates to the public static sinh. sinh applies (e^x − e^−x) /
 * 2 and turns overflow into error code 5. FunctionException codes become ErrorValues, and other
 * failures are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import lombok.SneakyThrows;

/**
 * The SINH function.
 *
 * <p><strong>Summary</strong></p>
 * Returns: hyperbolic sine of the argument.
 */
public class SINH extends BaseFunction {

	private static final int[] paramTypes = new int[] {
		1,
	};

	@Override
	public final int[] getArgumentTypes() {
		return paramTypes;
	}

	public SINH() {
		argIndex = 0;
		paramCount = 1;
	}

	@Override
	protected final Object evaluate(Workbook wb, Object[] args, int bookIndex,
        int col, int row, int maxRange, int resultType,
        byte functionID, boolean bVolatile) {
        try {
			NumericArgument arg = getNumericArgument(wb);
			arg.apply(bookIndex, col, row);
			
			double dResult = arg.toDouble(args[0]);
			
			double dHyperbolicSin = sinh(dResult);
			
			return new Double(dHyperbolicSin);
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch(Throwable e) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
			return new ErrorValue((byte) 2);
        }
    }
	
	/**
	 * SneakyThrows lets sinh throw the checked FunctionException without declaring it, and
	 * evaluate still catches it in its FunctionException clause. For example, sinh(1) = (2.71828 −
	 * 0.36788) / 2 ≈ 1.1752.
	 */
	@SneakyThrows
	public static final synchronized double sinh(double x) {
		// larger arguments overflow exp()
		if (x > 709) {
			throw new FunctionException((byte) 5);
		}
		
	    double result = (Math.exp(x) - Math.exp(-x))/2; 
		// Only large positive inputs are caught above. A large negative input makes exp(-x)
		// overflow to negative infinity, and that case is caught here.
		if (Double.isInfinite(result) || Double.isNaN(result)) {
			throw new FunctionException((byte) 5);
		}

		return result;
	}

	/**
	 * Overriding getArgCount().
	 */
	@Override
	public final int getArgCount() {
		return 1;
	}
}
