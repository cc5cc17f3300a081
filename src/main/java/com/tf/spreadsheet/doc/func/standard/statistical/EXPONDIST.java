/*
 * Evaluates the exponential distribution for a value x and a rate lambda, returning either the
 * cumulative probability or the density depending on the third, boolean argument. The two numbers
 * are read through NumericArgument and the flag through BoolArgFunction. Invalid inputs or a
 * non-finite result give error code 5, and any other throwable is logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class EXPONDIST extends BaseFunction {

	private static final int[] argTypes = new int[] { 1, 1, 1 };

    public EXPONDIST() {
        super();
        argIndex = 36;
        defaultType = 1;
        paramCount = 8;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }

    @Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
		try {
		    NumericArgument numericargument = getNumericArgument(wb);
		    numericargument.apply(i, j, k);
		    double x = numericargument.toDouble(args[0]);
		    double lambda = numericargument.toDouble(args[1]);
            BoolArgFunction boolargfunction = getBoolArgument(wb);
            boolargfunction.apply(i, j, k);
            boolean cumulative = boolargfunction.toBoolean(args[2]);
            // A negative x, or a rate that is not positive, is rejected only after all three
            // arguments have been converted.
            if ((x < 0.0D) || (lambda <= 0.0D)) {
                throw new FunctionException((byte) 5);
            }
            double result;
            if (cumulative) {
                // Example: x = 1 and lambda = 2 give 1 - e^-2, about 0.8647.
                result = 1.0D - Math.exp(-lambda * x);
            } else {
                // With the same inputs the density is 2e^-2, about 0.2707.
                result = Math.exp(-lambda * x) * lambda;
            }
            if (Double.isInfinite(result) || Double.isNaN(result)) {
                throw new FunctionException((byte) 5);
            }
            return new Double(result); 
        } catch (FunctionException e) {
            byte error = e.m_error;
            return new ErrorValue(error);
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
