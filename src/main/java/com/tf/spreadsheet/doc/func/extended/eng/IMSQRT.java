/*
 * Returns the principal square root of a complex number given as text, as complex-number text.
 * evaluate reads the argument through a text converter, and sqrtOfComplex takes half the angle and
 * the square root of the modulus. Parse errors keep their own code, other exceptions inside the
 * calculation become error 5, and failures outside it are logged as error value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMSQRT extends BaseFunction {

    private static final int[] argTypes = {3};
    private static final int[] argFlags = {1};

    public IMSQRT() {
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

            return sqrtOfComplex(inumber);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Computes √|z|·(cos(θ/2) + i sin(θ/2)). For -4 (abs 4, arg π) the factor is 2 and the
     * half-angle is π/2, so the result is about 0 real and 2 imaginary.
     */
    private static synchronized String sqrtOfComplex(String inumber) throws FunctionException {

        try {
            Complex icomplex = Complex.parse(inumber);

            double abs = icomplex.abs();

            double arg = icomplex.arg();
            arg = arg / 2;

            double newReal = Math.sqrt(abs) * Math.cos(arg);
            double newImaginary = Math.sqrt(abs) * Math.sin(arg);

            icomplex.real = newReal;
            icomplex.imaginary = newImaginary;

            return icomplex.format();
        } catch (FunctionException fe) {
            throw fe;
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
