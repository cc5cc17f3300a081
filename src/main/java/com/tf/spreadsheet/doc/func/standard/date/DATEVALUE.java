/*
 * Converts its single argument to text and parses it as a date in the workbook's 1900 or 1904 date
 * system, returning the whole-day serial number as a Double. A FunctionException keeps its own
 * error code, and any other throwable is logged and returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class DATEVALUE extends FFunction {

    private static final int[] argumentTypes = { 1 };

    public DATEVALUE() {
        argIndex = 11;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int sheetIndex, int fIndex, int column, int paramCount,
            byte fmlaType, boolean isRelative) {
        try {
            boolean isDate1904 = wb.getSettings().isDate1904();
            TextValueConverter conveter = getTextConverter(wb);
            conveter.apply(row, sheetIndex, fIndex);
            String date = conveter.toText(args[0]);

            return new Double(parseDate(wb, isDate1904, date));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Synchronized on the class, so calls to this method that share the workbook's defaultCell
     * never overlap. Any parser exception becomes error code 2. The int cast truncates toward zero
     * and drops the time of day, so a parsed 40000.75 yields 40000.
     */
    private synchronized static int parseDate(Workbook wb, boolean isDate1904, String date) throws FunctionException {
        double parsedDate = 0;

        try {
            parsedDate = wb.defaultCell.parseDate(date, isDate1904);
        } catch (Exception e) {
            throw new FunctionException((byte) 2);
        }

        return (int)parsedDate;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
