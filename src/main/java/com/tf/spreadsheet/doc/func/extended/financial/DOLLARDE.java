/*
 * Converts a dollar price written in fractional notation into an ordinary decimal number. In that
 * notation the digits after the point are a numerator over a given denominator. evaluate reads the
 * price and the denominator, and toDecimalDollar checks the denominator, keeps the whole-dollar
 * part and rescales only the part after the point.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DOLLARDE extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argModes = new int[] { 1, 1 };

    public DOLLARDE() {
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

            double fractionalDollar = arg.toDouble(args[0]);
            int fraction = toInt(Double.valueOf(arg.toDouble(args[1])));

            double decimalDollar = toDecimalDollar(fractionalDollar, fraction);
            return new Double(decimalDollar);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    private static double toDecimalDollar(double fractionDollar, int fraction) throws FunctionException {
        // A zero denominator gives error code 1, and a negative one gives error code 5.
        if (fraction == 0) {
            throw new FunctionException((byte) 1);
        }
        if (fraction < 0) {
            throw new FunctionException((byte) 5);
        }
        // A power of 10 (1, 10, 100...) returns the input unchanged. In that case the decimal part
        // is already read as tenths, hundredths and so on.
        if (Math.log10(fraction) % 1 == 0) {
            return fractionDollar;
        }

        // numDigit counts the decimal digits of the denominator, for example 2 for 16 and 3 for
        // 128. That count sets how many places after the point hold the numerator.
        int numDigit = 0;
        for (int tmp = fraction; tmp != 0; tmp /= 10) {
            numDigit++;
        }

        // Truncating toward zero keeps the sign on both parts, so -1.02 splits into -1 and -0.02
        // and comes out as -1.125 with denominator 16.
        double intDollar = fractionDollar < 0 ? Math.ceil(fractionDollar) : Math.floor(fractionDollar);
        // Example with denominator 16: 1.02 leaves 0.02, times 100 is 2, and 2 over 16 is 0.125,
        // giving 1.125.
        double decDollar = (fractionDollar - intDollar) * Math.pow(10, numDigit) / fraction;

        return intDollar + decDollar;
    }
}
