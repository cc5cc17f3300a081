/*
 * Builds a time-of-day serial from hour, minute and second arguments. evaluate converts each of
 * the three arguments to a number and truncates it to an int with toInt. timeSerial then
 * range-checks the parts and asks SpreadsheetDateConverter for the serial. A FunctionException
 * becomes its error code, and other throwables are logged and returned as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class TIME extends FFunction {

    private static final int[] argumentTypes = { 1, 1, 1 };

    public TIME() {
        defaultType = 1;
        argIndex = 10;
        formatIndex = 19;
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

            int hours = toInt(Double.valueOf(na.toDouble(args[0])));
            int minutes = toInt(Double.valueOf(na.toDouble(args[1])));
            int seconds = toInt(Double.valueOf(na.toDouble(args[2])));

            return new Double(timeSerial(hours, minutes, seconds));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Hours must lie in 0 to Short.MAX_VALUE (32767). Minutes and seconds have only the upper
     * bound, so negative values reach dateToSerial and are accepted when the resulting serial is
     * not negative. The !(serial >= 0) test also rejects NaN. Every failure inside the try ends as
     * error code 5.
     */
    private static double timeSerial(int hours, int minutes, int seconds) throws FunctionException {
        if (hours < 0 || hours > Short.MAX_VALUE || minutes > Short.MAX_VALUE || seconds > Short.MAX_VALUE )
            throw new FunctionException((byte) 5);
        try {
            double serial = SpreadsheetDateConverter.dateToSerial(hours, minutes, seconds);
            if (!(serial >= 0)) 
            	throw new FunctionException((byte) 5);
            return serial;
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

}
