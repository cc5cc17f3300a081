/*
 * Returns the hour of a date serial number as a Double. evaluate converts the argument with the
 * workbook's NumericArgument and reads the 1900/1904 setting. hourOf then validates the serial and
 * reads Calendar.HOUR_OF_DAY from the converted calendar. Errors are returned as ErrorValue
 * objects rather than thrown.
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

public class HOUR extends FFunction {

    private static final int[] argumentTypes = { 1 };

    public HOUR() {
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
            NumericArgument na = getNumericArgument(wb);
            na.apply(row, iShtIdx, iFuncIdx);

            double dateSerial = na.toDouble(args[0]);
            boolean isDate1904 = wb.getSettings().isDate1904();

            return new Double(hourOf(isDate1904, dateSerial));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * The range check runs first, so an invalid serial gives error code 5 before any conversion is
     * tried, and a later conversion failure gives error code 2. HOUR_OF_DAY uses the 24-hour
     * clock, so a serial that serialToCalendar maps to 18:30 yields 18. Synchronized on the class.
     */
    private synchronized static double hourOf(boolean isDate1904, double dateSerial) throws FunctionException {
        try {
            if (!SpreadsheetDateConverter.isValidSerial(isDate1904, dateSerial))
                throw new FunctionException((byte) 5);

            Calendar date = SpreadsheetDateConverter.serialToCalendar(isDate1904, dateSerial);
            return date.get(Calendar.HOUR_OF_DAY);
        } catch (SerialNumberConversionException e) {
            throw new FunctionException((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
