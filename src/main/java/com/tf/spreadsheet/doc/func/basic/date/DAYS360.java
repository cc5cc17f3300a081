package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DAYS360 extends FFunction {
    
    private static final int[] PARAM_TYPES = new int[] {
            1,
            1,
            1
    };
    
    public DAYS360() {
        defaultType = 1;
        this.argIndex = 12;
        this.paramCount = 8;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return PARAM_TYPES;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int sheetIndex, int row, int col, int extRefIndex, int extSheetIndex,
            byte evalFlags, boolean isArrayEval)
    {
        boolean is1904 = wb.getSettings().is1904();

        try {
            NumericArgument numInput = getNumericArgument(wb);
            numInput.apply(sheetIndex, row, col);

            // Both dates are read as serial numbers and converted to calendar dates in the
            // workbook's date system.
            double start = numInput.toDouble(args[0]);
            double end = numInput.toDouble(args[1]);
            boolean method = false;
            if (args.length == 3) {
                // The US method is used unless the optional flag is given.
                BoolArgFunction flag = getBoolArgument(wb);
                flag.apply(sheetIndex, row, col);
                // A blank optional third argument keeps the US method.
                if (args[2] != null) {
                    method = flag.toBoolean(args[2]);
                }
            }

            double result = daysBetween360(is1904, start, end, method);
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public static double daysBetween360(boolean is1904, double start, double end, boolean method) throws FunctionException {
        Calendar startcal, endcal;
        try {
            startcal = SpreadsheetDateConverter.serialToCalendar(is1904, start);
            endcal = SpreadsheetDateConverter.serialToCalendar(is1904, end);
        } catch (SerialNumberConversionException ex) {
            throw new FunctionException((byte) 5);
        }
        int startyear = startcal.get(Calendar.YEAR);
        int startmonth = startcal.get(Calendar.MONTH) + 1;
        int startday = startcal.get(Calendar.DAY_OF_MONTH);
        int endyear = endcal.get(Calendar.YEAR);
        int endmonth = endcal.get(Calendar.MONTH) + 1;
        int endday = endcal.get(Calendar.DAY_OF_MONTH);

        GregorianCalendar currentYearCal = new GregorianCalendar();
        // Leap-year status comes from the start year only, and is used for the February
        // end-of-month rule.
        boolean isLeap = currentYearCal.isLeapYear(startyear);
        if (!method) {// US method
            // If the starting date is the 31st,
            // change it to the 30th of the same month.
            if (startday == 31) {
                startday = 30;
            }
            // If the starting date is the last day of February,
            // change the starting date to the 30th of the same month.
            if (startmonth == 2) {
                if (isLeap) {
                    if (startday == 29)
                        startday = 30;
                } else {
                    if (startday == 28)
                        startday = 30;
                }
            }
            // If the ending date is the 31st, and
            // the starting date is earlier than the 30th of a
            // month, change the ending date to the 1st of the next month.
            // Otherwise, change the ending date to the 30th of the same month.
            if (endday == 31) {
                // For example, a start on the 15th and an end on Jan 31 make the end Feb 1 for the
                // calculation.
                if (startday < 30) {
                    ++endmonth;
                    if (endmonth == 13) {
                        ++endyear;
                        endmonth = 1;
                    }
                    endday = 1;
                } else
                    endday = 30;
            }
        } else {// European method
            // If the starting date is the 31st, change the
            // date to the 30th of the same month.
            if (startday == 31)
                startday = 30;
            // If the ending date is the 31st, change the
            // date to the 30th of the same month.
            if (endday == 31)
                endday = 30;
        }
        // Each year between the dates counts as 360 days.
        double starttogo = 0;
        // Example: Jan 15 to Mar 15 of the same year gives 0 + 2*30 + 0 = 60.
        starttogo += (endyear - startyear) * 12 * 30;
        // Each month between the dates counts as 30 days.
        starttogo += (endmonth - startmonth) * 30;
        // Dates before March 1900 are shifted back by one day.
        if ((endyear == 1900) && (endmonth < 3))
            endday--;
        // This one-day shift applies only to dates in January or February 1900.
        if ((startyear == 1900) && (startmonth < 3))
            startday--;
        // Add the days between the dates.
        starttogo += endday - startday;
        return starttogo;
    }
}
