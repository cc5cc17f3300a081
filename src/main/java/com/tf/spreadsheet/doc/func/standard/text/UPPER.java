/*
 * Implements the UPPER function. evaluate converts the single argument to text at the calling
 * cell's position, removes escapes with FunctionArgs.unescapeText, and upper-cases the result. A
 * FunctionException returns its own error code, and any other failure is logged and returned as
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class UPPER extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        1
    };


    public UPPER() {
        this.argIndex = 11;
        this.paramCount = 12;
    }


    @Override
    public final int[] getArgumentTypes() {
        return UPPER.argumentTypes;
    }


    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIdx, int row, int col,
            int refFlag1, int refFlag2, byte arrayMode, boolean isIntersect) {
        try {
            TextValueConverter tvc = getTextValueConverter(book);
            tvc.apply(sheetIdx, row, col);
            String s;
            s = tvc.toText(args[0]);

            // Escapes are removed before upper-casing, so the result is the plain text.
            s = FunctionArgs.unescapeText(s);
            s = toUpperText(s);
            return s;

        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }


    /**
     * String.toUpperCase() uses the JVM's default locale for its case mapping.
     */
    private static synchronized String toUpperText(String s) {
        return s.toUpperCase();
    }


    @Override
    public final int getArgCount() {
        return 1;
    }


    @Override
    public final boolean needsRange() {
        return true;
    }
}
