/*
 * Returns the minute of a date serial number as a Double. evaluate reads the workbook's 1900/1904
 * setting, converts the argument with the workbook's NumericArgument after positioning it with
 * apply, and passes both to minuteOf. A FunctionException keeps its code, and any other throwable
 * is logged and returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import java.util.Calendar;

public class MINUTE extends FFunction {

    private static final int[] argumentTypes = { 1 };

    public MINUTE() {
        argIndex = 0;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int iShtIdx, int iFuncIdx, int column, int paramCount,
            byte fmlaType, boolean isRelative) {
        try {
            boolean isDate1904 = wb.getSettings().isDate1904();
            NumericArgument na = getNumericArgument(wb);
            na.apply(row, iShtIdx, iFuncIdx);
            double dateSerial = na.toDouble(args[0]);
            return new Double(minuteOf(isDate1904, dateSerial));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * An out-of-range serial and a failed conversion both end as error code 5 here. The minute is
     * read from the Calendar built by serialToCalendar, so a serial that maps to 14:37:20 gives
     * 37. Synchronized on the class.
     */
    private synchronized static int minuteOf(boolean isDate1904, double dateSerial) throws FunctionException {
        try {
            if (!SpreadsheetDateConverter.isValidSerial(isDate1904, dateSerial))
                throw new FunctionException((byte) 5);
            Calendar date = SpreadsheetDateConverter.serialToCalendar(isDate1904, dateSerial);
            return date.get(Calendar.MINUTE);
        } catch (SerialNumberConversionException e) {
            throw new FunctionException((byte) 5);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
