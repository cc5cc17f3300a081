/*
 * Multiplies any number of complex-number texts and returns the product as text. evaluate collects
 * the arguments as strings through a TextArgFunction. multiplyAll folds them left to right into
 * the first parsed value. Empty strings after the first are skipped. Mixing numbers whose usesI
 * flags differ raises error 5, and any unexpected failure is logged and becomes error value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextArgFunction;

public class IMPRODUCT extends BaseFunction {

    private static final int[] argTypes = {6};

    {
        // Gives the function an empty-string default value, which matches the empty entries that
        // multiplyAll skips.
        defaultValue = "";
    }

    public IMPRODUCT() {
        argIndex = 17;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    protected final Object evaluate(Workbook bwb, Object[] args, int defSheet, int whichSheet,
                                    int sheet, int row, int col, byte dataType, boolean doc) {

        try {
            TextArgFunction targ = getTextArgument(bwb);
            targ.setValues(defSheet, args, 1024, 512);
            String[] iargs = targ.toStrings();
            return multiplyAll(iargs);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The method is static synchronized, so it locks on the class and calls from every instance
     * run one at a time. The first entry is parsed without the empty check. If toStrings returns
     * an empty array, inumber[0] throws, and evaluate's Throwable catch turns that into error
     * value 2.
     */
    private static synchronized String multiplyAll(String[] inumber) throws FunctionException {

        Complex icomplex = Complex.parse(inumber[0]);
        for (int i = 1; i < inumber.length; i++) {

            if (!inumber[i].equals("")) {

                Complex c = Complex.parse(inumber[i]);
                if (icomplex.usesI != c.usesI) {
                    throw new FunctionException((byte) 5);
                }

                // Both old parts are copied first because newImaginary still needs the old real
                // part. (1+2i)(3+4i) gives 3-8 = -5 real and 4+6 = 10 imaginary, so the result is
                // -5+10i.
                double c1 = icomplex.real;
                double i1 = icomplex.imaginary;
                double c2 = c.real;
                double i2 = c.imaginary;

                double newReal = c1 * c2 - i1 * i2;
                double newImaginary = c1 * i2 + i1 * c2;

                icomplex.real = newReal;
                icomplex.imaginary = newImaginary;
            }
        }
        return icomplex.format();
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }
}
