/*
 * Adds any number of complex numbers given as text and returns the sum as text. evaluate gathers
 * the arguments as strings through a TextArgFunction. sumComplex accumulates them into the first
 * parsed value, skips empty strings after the first, and raises error 5 when the usesI flags
 * differ. Other unexpected failures are logged and become error value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextArgFunction;

public class IMSUM extends BaseFunction {

    private static final int[] argTypes = {6};

    {
        defaultValue = "";
    }

    public IMSUM() {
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
            // The call has the same shape as the one in IMPRODUCT, but passes 0 where IMPRODUCT
            // passes 1024.
            targ.setValues(defSheet, args, 0, 512);
            String[] iargs = targ.toStrings();
            return sumComplex(iargs);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Adding in place with += is enough because each part depends only on itself. (1+1i) + (2-3i)
     * gives 3 real and -2 imaginary. The first entry is parsed without the empty check, and an
     * empty array fails at inumber[0], which ends up as error value 2.
     */
    private static String sumComplex(String[] inumber) throws FunctionException {

        Complex icomplex = Complex.parse(inumber[0]);
        for (int i = 1; i < inumber.length; i++) {
            if (!inumber[i].equals("")) {

                Complex c = Complex.parse(inumber[i]);
                if (icomplex.usesI != c.usesI) {
                    throw new FunctionException((byte) 5);
                }

                icomplex.real += c.real;
                icomplex.imaginary += c.imaginary;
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
