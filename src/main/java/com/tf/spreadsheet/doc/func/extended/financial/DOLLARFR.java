/*
 * Turns a decimal dollar price into fractional notation, where the digits after the point are a
 * numerator over a given denominator. toFractionalDollar keeps the whole-dollar part and its sign.
 * It multiplies only the part after the point by the denominator and shifts the result right, so
 * the numerator appears as digits after the point.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DOLLARFR extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argModes = new int[] { 1, 1 };

    public DOLLARFR() {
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

            double decimalDollar = arg.toDouble(args[0]);
            int fraction = toInt(Double.valueOf(arg.toDouble(args[1])));

            double fractionDollar = toFractionalDollar(decimalDollar, fraction);
            return new Double(fractionDollar);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    private static double toFractionalDollar(double decimalDollar, int fraction) throws FunctionException {
        // As in the reverse conversion, a zero denominator gives error code 1 and a negative one
        // gives error code 5.
        if (fraction == 0) {
            throw new FunctionException((byte) 1);
        }
        if (fraction < 0) {
            throw new FunctionException((byte) 5);
        }

        int numDigit = 0;
        // Digits are counted on fraction - 1, so 16 needs two places, 10 needs one and 100 needs
        // two. Powers of ten therefore leave the value unchanged, and fraction 1 needs no places
        // at all.
        if (fraction != 1) {
            for (int tmp = fraction - 1; tmp > 0; tmp /= 10) {
                numDigit++;
            }
        }

        double intDollar = decimalDollar < 0 ? Math.ceil(decimalDollar) : Math.floor(decimalDollar);
        // Example with denominator 16: 1.125 leaves 0.125, times 16 is 2, and shifting two places
        // gives 0.02, so the result is 1.02.
        double decDollar = (decimalDollar - intDollar) * fraction / Math.pow(10, numDigit);

        return intDollar + decDollar;
    }
}
