/*
 * Returns the real part of a complex number given as text. evaluate converts the single argument
 * to text and parses it with Complex.parse. It returns the real component as a Double. Parse
 * failures surface as their FunctionException code, and other failures are logged and become error
 * value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class IMREAL extends BaseFunction {

    private static final int[] argTypes = {3};
    private static final int[] argFlags = {1};

    public IMREAL() {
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

            // The real part is boxed into a Double, so the cell gets a number and not text. A
            // value whose real component is 3 returns 3.0 even when its imaginary part is not
            // zero.
            return new Double(getRealPart(inumber));

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Only the real field is read. The imaginary part and the suffix flag of the parsed value are
     * ignored here.
     */
    private static double getRealPart(String inumber) throws FunctionException {
        return Complex.parse(inumber).real;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
