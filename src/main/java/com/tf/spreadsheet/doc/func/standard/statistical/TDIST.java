/*
 * Computes the Student t tail probability for a spreadsheet formula. evaluate reads x, the degrees
 * of freedom and the tails as doubles through a NumericArgument and checks their ranges. It then
 * maps them onto BETADIST.regularizedBeta, halving the result for one tail.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class TDIST extends BaseFunction {

    private static final int[] argTypes = { 1, 1,
    1 };

    public TDIST()
    {
        this.defaultType = 1;
        this.argIndex = 10;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {

        return TDIST.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {
            NumericArgument checker = getNumericArgument(workbook);
            checker.apply(col, row, width);
            
            double x = checker.toDouble(params[0]);
            double degreesOfFreedom = checker.toDouble(params[1]);
            double tails = checker.toDouble(params[2]);

            // Rejects negative x, degrees of freedom below 1 and tails outside [1, 2] with code 5;
            // tails is not rounded, so a value such as 1.5 passes this check.
            if (x < 0 || degreesOfFreedom < 1 || tails < 1 || tails > 2) {
                throw new FunctionException((byte) 5);
            }

            // Transform to the upper tail cumulative distribution
            double cdf = BETADIST.regularizedBeta(0.5 * degreesOfFreedom, 0.5, degreesOfFreedom
                    / (x * x + degreesOfFreedom));

            // Only a tails value of exactly 1 halves the two-tail figure, so 1.5 is treated as
            // two-tailed.
            if (tails == 1) cdf *= 0.5;

            // A very large x makes x * x infinite and the beta argument 0; any non-finite result
            // from regularizedBeta is mapped to code 5 here.
            if (Double.isInfinite(cdf) || Double.isNaN(cdf)) {
                throw new FunctionException((byte) 5);
            }

            return new Double(cdf);
        }
        catch (FunctionException f){
            return new ErrorValue(f.m_error);
        }
        catch (Throwable t) {        	
        	TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {

        return 1;
    }
}
