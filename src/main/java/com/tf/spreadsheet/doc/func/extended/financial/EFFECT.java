/*
 * Computes the effective annual rate from a nominal rate compounded a given number of times a
 * year, as (1 + nominal / n)^n - 1. The whole calculation happens inside evaluate.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class EFFECT extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argModes = new int[] { 1, 1 };

    public EFFECT() {
        argIndex = 1;
        paramCount = 1;
        flags = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int[] getParamTypes() {
        return argModes;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int sx, int sy, int ex, int ey, int offsx, byte offsy, boolean isMacro) {

        try {
            NumericArgument arg = getNumericArgument(wb);
            arg.setOffsets(sx, sy, ex, 0, 0);

            double nominalRate = arg.toDouble(args[0]);
            double npery = arg.toDouble(args[1]);

            // The checks run on the raw period count, so 1.5 passes and is then truncated to 1. A
            // count below 1 or a non-positive rate gives error code 5.
            if (nominalRate <= 0 || npery < 1) {
                throw new FunctionException((byte) 5);
            }
            npery = (int) npery;

            // Example: a nominal rate of 0.06 with 4 periods gives 1.015^4 - 1, which is about
            // 0.0614.
            double effectiveRate = Math.pow(1 + nominalRate / npery, Math.floor(npery)) - 1;
            return new Double(effectiveRate);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            // Unexpected failures are logged and reported as error code 2, the same as in the
            // other financial functions here.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

}
