/*
 * Computes the F distribution value for x and two degrees of freedom through a single call to
 * BETADIST.regularizedBeta. Both degrees of freedom are converted to long by toLong and must lie
 * between 1 and 10^10, and x must not be negative. Violations and non-finite results give error
 * code 5, and any other throwable is logged and gives error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FDIST extends BaseFunction {

	private static final int[] argTypes = new int[] { 1, 1, 1 };

    public FDIST() {
        super();
        argIndex = 10;
        defaultType = 1;
        paramCount = 1;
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
            long degOfFreedom1 = toLong(Double.valueOf(numericargument.toDouble(args[1])));
            long degOfFreedom2 = toLong(Double.valueOf(numericargument.toDouble(args[2])));
            // This is 10^10 as a long, the largest degrees of freedom accepted.
            long limitDegOfFreedom = (long)Math.pow(10.0D, 10D);
            if ((x < 0.0D) || (degOfFreedom1 < 1L) || (degOfFreedom2 < 1L)) {
                throw new FunctionException((byte) 5);
            } else if ((x < 0.0D) || (degOfFreedom1 < 1L) || (degOfFreedom1 > limitDegOfFreedom) || (degOfFreedom2 < 1L) || (degOfFreedom2 > limitDegOfFreedom)) {
                throw new FunctionException((byte) 5);
            } else {
                // The beta function receives half of each degree of freedom and the ratio d2 / (d2
                // + d1 * x). Example: x = 1, d1 = 2 and d2 = 4 pass 2.0, 1.0 and 4 / 6, about
                // 0.667, and with x = 0 the ratio is exactly 1.
                double result = (BETADIST.regularizedBeta(0.5D * (double)degOfFreedom2, 0.5D * (double)degOfFreedom1, (double)degOfFreedom2 / ((double)degOfFreedom2 + (double)degOfFreedom1 * x)));
                if (Double.isInfinite(result) || Double.isNaN(result)) {
                    throw new FunctionException((byte) 5);
                }
                return new Double(result);
            }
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
