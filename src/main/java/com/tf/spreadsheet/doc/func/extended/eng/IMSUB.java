/*
 * Subtracts the second complex number from the first, where both are given as text, and returns
 * the difference as text. evaluate reads both arguments through one text converter, and
 * subtractComplex parses them. It rejects a pair whose usesI flags differ with error 5. It
 * subtracts part by part and formats the result using the first parsed object.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMSUB extends BaseFunction {

    private static final int[] argTypes = {3, 3};
    private static final int[] argFlags = {1, 1};

    public IMSUB() {
        argIndex = 18;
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
            String inumber1 = conv.toText(args[0]);
            // Both arguments go through the same converter, set up once with one range, and they
            // are read in order: the minuend first, then the subtrahend.
            String inumber2 = conv.toText(args[1]);

            return subtractComplex(inumber1, inumber2);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    private static synchronized String subtractComplex(String inumber2, String inumber3)
            throws FunctionException {

        Complex complex2;
        Complex complex3;

        complex2 = Complex.parse(inumber2);
        complex3 = Complex.parse(inumber3);

        // A pair that disagrees on usesI is refused before any arithmetic, so mixed-suffix inputs
        // never yield a result.
        if (complex2.usesI != complex3.usesI) {
            throw new FunctionException((byte) 5);
        }

        double c1 = complex2.real;
        double i1 = complex2.imaginary;
        double c2 = complex3.real;
        double i2 = complex3.imaginary;

        // Each part is subtracted independently: (5+3i) - (2+1i) gives 3 real and 2 imaginary. The
        // result goes into complex2, so formatting follows the first argument's parsed state.
        double newReal = c1 - c2;
        double newImaginary = i1 - i2;

        complex2.real = newReal;
        complex2.imaginary = newImaginary;

        return complex2.format();
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
