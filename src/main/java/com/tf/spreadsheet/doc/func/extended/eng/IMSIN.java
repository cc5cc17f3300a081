/*
 * Computes the sine of a complex number given as text and returns it as complex-number text.
 * evaluate reads the one argument through a text converter. sinOfComplex parses it, applies the
 * sine identity with hyperbolic functions of the imaginary part, and formats the result from the
 * same Complex object. Failures map to the FunctionException code, or to error value 2 after
 * logging.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMSIN extends BaseFunction {

    private static final int[] argTypes = {3};
    private static final int[] argFlags = {1};

    public IMSIN() {
        argIndex = 11;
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
            // 변환할 Converter
            TextValueConverter conv = getTextConverter(bwb);
            conv.setRange(defSheet, whichSheet, sheet, 1024, 0);
            conv.markLeftDirty(true);

            // 인자 읽음
            String inumber = conv.toText(args[0]);

            return sinOfComplex(inumber);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Uses sin(a+bi) = sin a·cosh b + i·cos a·sinh b, taking cosh and sinh from the static helpers
     * of the COSH and SINH function classes. For 0+1i the real part is sin 0·cosh 1 = 0 and the
     * imaginary part is cos 0·sinh 1 ≈ 1.1752. The method is static synchronized, so it serializes
     * callers across all instances.
     */
    private static synchronized String sinOfComplex(String inumber) throws FunctionException {

        // real + i*imaginary
        Complex icomplex = Complex.parse(inumber);
        double c = icomplex.real;
        double i = icomplex.imaginary;

        // 계산
        double newReal = Math.sin(c) * com.tf.spreadsheet.doc.func.standard.math.COSH.cosh(i);
        double newImaginary = Math.cos(c) * com.tf.spreadsheet.doc.func.standard.math.SINH.sinh(i);

        // Both new parts are computed before either field is written, since each formula reads the
        // original real and imaginary values.
        icomplex.real = newReal;
        icomplex.imaginary = newImaginary;

        return icomplex.format();

    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
