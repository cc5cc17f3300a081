/*
 * Builds a date serial number from three numeric arguments for year, month and day. evaluate reads
 * each argument through the workbook's numeric argument converter and truncates it to an int.
 * toSerialDate then rolls months outside 1..12 into the year and adds the day as an offset from
 * the first of that month. A FunctionException becomes an ErrorValue with its code, and any other
 * throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DATE extends FFunction {

    private static final int[] PARAM_TYPES = new int[]{
            1,
            1,
            1
    };

    public DATE() {
        defaultType = 1;
        this.argIndex = 10;
        this.formatIndex = 14;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return PARAM_TYPES;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int sheetIndex, int row, int col, int extRefIndex, int extSheetIndex,
            byte evalFlags, boolean isArrayEval)
    {
        // The workbook's 1904 setting picks which date system the serial number is counted in.
        boolean is1904 = wb.getSettings().is1904();

        try {
            NumericArgument numInput = getNumericArgument(wb);
            numInput.apply(sheetIndex, row, col);

            // Reads args[0] to args[2] in turn, so all three positions must be present.
            int y = toInt(Double.valueOf(numInput.toDouble(args[0])));
            int m = toInt(Double.valueOf(numInput.toDouble(args[1])));
            int d = toInt(Double.valueOf(numInput.toDouble(args[2])));

            double result = toSerialDate(is1904, y, m, d);
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public static double toSerialDate(boolean is1904, int y, int m, int d) throws FunctionException {
        // The year must lie in 0..9999 and the month in -0x8000..0x7FFE, otherwise error code 5.
        if (y < 0 || y > 9999 || m > 0x7FFE || m < -0x8000)
            throw new FunctionException((byte) 5);
        if (d > 0x7FFF || d < -0x8000)
            d = 0x7FFF;
        // Years below 1900 count as offsets from 1900.
        if (y < 1900)
            y += 1900;
        if (y > 9999)
            throw new FunctionException((byte) 5);
        int actdate = 0;
        try {
            // monthleft ends up as a month in 1..12, with y adjusted to match.
            int monthleft = 12;
            // Add the months.
            if (m >= 0) {
                // Get the year.
                y += m / 12;
                // Get the terminating month for this year.
                int lastmonth = m % 12;
                // A month that is a multiple of 12 means December of the year before, so m = 12
                // with y = 2020 gives December 2020, and m = 0 gives December 2019.
                if (lastmonth != 0)
                    monthleft = m % 12;
                else
                    y--;
            } else {
                // Get the year.
                y += m / 12;
                // Get the starting month for this year.
                int lastmonth = m % 12;
                // Java's division truncates toward zero, so m = -3 leaves y unchanged and
                // lastmonth at -3; the result is month 9 of the previous year.
                if (lastmonth != 0) {
                    monthleft = 12 + lastmonth;
                    y--;
                } else {
                    monthleft = 12;
                    y--;
                }
            }
            // Takes the serial of the first day of the resolved month; the day argument is added
            // afterwards as an offset.
            actdate = (int)SpreadsheetDateConverter.dateTimeToSerial(is1904, y, monthleft, 1, 0, 0, 0, 0);
            // Day 1 adds nothing, and day 0 lands on the last day of the previous month. Days past
            // the month's end run on into the following months.
            d--;
            actdate += d;
            // A serial below 0 or above the upper bound is rejected with error code 5.
            if (actdate < 0 || actdate > 2958465.857869699)
                throw new FunctionException((byte) 5);
            return actdate;
        } catch (Exception ae) {
            throw new FunctionException((byte) 5);
        }
    }
}
