/*
 * Parses text as a date or time with the workbook's default cell parser and returns only the
 * time-of-day fraction of the resulting serial. evaluate turns the argument into text with the
 * workbook's TextValueConverter, reads the 1900/1904 setting and hands both to parseTime. Errors
 * are returned as ErrorValue objects, and unexpected throwables are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class TIMEVALUE extends FFunction {

    private static final int[] argumentTypes = { 1 };

    public TIMEVALUE() {
        argIndex = 11;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int sheetIndex, int fIndex, int column, int paramCounts,
            byte fmlaType, boolean isRelative) {
        try {
            TextValueConverter textArgs = getTextConverter(wb);
            textArgs.apply(row, sheetIndex, fIndex);
            String time = textArgs.toText(args[0]);            

            boolean isDate1904 = wb.getSettings().isDate1904();

            double timeSerial = parseTime(wb, isDate1904, time);
            return new Double(timeSerial);

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Synchronized on the class, so calls that share defaultCell never overlap, and a parse
     * failure becomes error code 2. Subtracting the long cast leaves the fraction, so 40000.75
     * gives 0.75. A negative serial keeps a negative fraction: -1.25 gives -0.25.
     */
    private static synchronized double parseTime(Workbook wb, boolean isDate1904, String time) throws FunctionException {
        double parsedTime = 0;
        try {
            parsedTime = wb.defaultCell.parseDate(time, isDate1904);
        } catch (Exception e) {
            throw new FunctionException((byte) 2);
        }
        // keep only the fractional (time of day) part
        return parsedTime - (long)parsedTime;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
