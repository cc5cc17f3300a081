/*
 * Raises a complex number given as text to a real power and returns the result as complex-number
 * text. evaluate reads the base through a text converter and the exponent through a numeric
 * reader. complexPower then parses the base, works in polar form and formats the new parts. A
 * FunctionException becomes an error value carrying its own code; any other failure is logged and
 * becomes error value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMPOWER extends BaseFunction {

    private static final int[] argTypes = {3, 3};
    private static final int[] argFlags = {1, 1};

    public IMPOWER() {
        argIndex = 24;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int[] getParamTypes() {
        return argFlags;
    }

    @Override
    protected final Object evaluate(Workbook bwb, Object[] args, int defSheet, int whichSheet,
                                    int sheet, int row, int col, byte dataType, boolean doc) {


        try {
            TextValueConverter conv;
            conv = getTextConverter(bwb);
            conv.setRange(defSheet, whichSheet, sheet, 0, 0);
            String inumber = conv.toText(args[0]);

            NumericArgument sarg = getNumericArgument(bwb);
            // The text converter and the numeric reader are set up separately, and only the
            // numeric reader is marked left-dirty.
            sarg.setOffsets(defSheet, whichSheet, sheet, 1024, 0);
            sarg.markLeftDirty(true);

            double n = sarg.toDouble(args[1]);
            return complexPower(inumber, n);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Computes z^n as |z|^n(cos nθ + i sin nθ), with θ taken from arg(). For 2i (abs 2, arg π/2)
     * and n = 2, powAbs is 4 and powArg is π, giving a real part of -4 and an imaginary part of
     * about 4.9e-16 instead of exact zero, because of floating-point sin.
     */
    private static String complexPower(String inumber2, double n)
            throws FunctionException {

        Complex icomplex = Complex.parse(inumber2);

        double abs = icomplex.abs();
        double arg = icomplex.arg();

        double powAbs = Math.pow(abs, n); // |z|^n
        double powArg = n * arg; // arg(z^n)

        double newReal = powAbs * Math.cos(powArg);
        double newImaginary = powAbs * Math.sin(powArg);

        // The parsed object is overwritten instead of replaced, so any other state that parse set
        // on it still applies when format() runs.
        icomplex.real = newReal;
        icomplex.imaginary = newImaginary;

        return icomplex.format();
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
