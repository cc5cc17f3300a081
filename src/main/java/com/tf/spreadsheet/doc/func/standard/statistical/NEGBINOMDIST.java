/*
 * Returns Binomial.binomialCoefficient(k - 1, r + k - 1) * p^k * (1 - p)^r, where r is the failure
 * count and k the success count. The two counts go through toInt before the formula, while the
 * range checks read the original doubles. Invalid input gives error code 5, and other failures are
 * logged and give error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class NEGBINOMDIST extends BaseFunction {

    private static final int argTypes[] = {

    1, 1, 1};

    

    public NEGBINOMDIST()

    {
       defaultType = 1;
       argIndex = 10;
       paramCount = 1;
    }
    public final int[] getArgumentTypes()

    {
        return argTypes;
    }

    protected final Object evaluate(Workbook wb, Object args[], int row, int col, int sheetIndex, int param_index, int extern_index, byte op, boolean order)

    {
        try
        {
            NumericArgument numeric = getNumericArgument(wb);
            numeric.apply(row, col, sheetIndex);
            double dNumberFailures = numeric.toDouble(args[0]);
            double dNumberSuccess = numeric.toDouble(args[1]);
            int r = toInt(Double.valueOf(dNumberFailures));
            int k = toInt(Double.valueOf(dNumberSuccess));
            double p = numeric.toDouble(args[2]);
            // Failures must be at least 0 and successes at least 1; these checks use the raw
            // doubles.
            if(dNumberFailures < 0.0D || dNumberSuccess < 1.0D)
                throw new FunctionException((byte)5);
            // p must lie strictly between 0 and 1; the values 0 and 1 themselves are rejected.
            if(p <= 0.0D || p >= 1.0D)
                throw new FunctionException((byte)5);
            // rc = r + k - 1 must not be negative. For example, 0 failures with 1 success gives rc =
            // 0, which is accepted.
            int rc = (r + k) - 1;
            if(rc < 0)
                throw new FunctionException((byte)5);
            // For r = 2, k = 1 and p = 0.5, rc is 2 and the result is the coefficient for (0, 2)
            // times 0.5 times 0.25.
            double result = Binomial.binomialCoefficient(k - 1, rc) * (Math.pow(p, k) * Math.pow(1.0D - p, r));
            return new Double(result);
        }
        catch(FunctionException e)
        {
            return new ErrorValue(e.m_error);
        }
        catch(Throwable e)
        {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte)2);
        }   
    }

	public final int getArgCount() {
		return 1;
	}

}
