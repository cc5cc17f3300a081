package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

import java.util.GregorianCalendar;

/**
 * Returns the coupon date preceding the settlement date.
 */
public class COUPPCD extends BaseFunction {

    /**
     * Four numeric arguments: settlement, maturity, frequency and an optional basis. The codes 3
     * and 1 are read by BaseFunction and must stay the same length as the arguments evaluate
     * reads.
     */
    private static final int[] argTypes = new int[] {
            3, 3, 3, 3
    };
    private static final int[] argModes = new int[] {
            1, 1, 1, 1
    };

    public COUPPCD() {
        argIndex = 63;
        paramCount = 1;
        flags = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int[] getParamTypes() {
        return argModes;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(
            Workbook wb, Object[] args, int sx, int sy, int ex, int ey, int offsx, byte offsy, boolean isMacro) {
        try {
            NumericArgument arg = getNumericArgument(wb);
            arg.setOffsets(sx, sy, ex, 0, 0);

            // Settlement and maturity are taken as serial numbers in the workbook's date system.
            // previousCouponDate drops their fractional part.
            double settlement = arg.toDouble(args[0]);
            double maturity = arg.toDouble(args[1]);
            int frequency = toInt(Double.valueOf(arg.toDouble(args[2])));
            int basis = 0;
            // Basis defaults to 0 when the fourth argument is absent or passed as an empty slot.
            if (args.length == 4 && (!(args[3] instanceof MissingArgument))) {
                basis = toInt(Double.valueOf(arg.toDouble(args[3])));
            }

            boolean date1904 = wb.getSettings().isDate1904();
            double coupPcd = previousCouponDate(date1904, settlement, maturity, frequency, basis);
            return new Double(coupPcd);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    //    COUPPCD(
    //     date1904,   logical value indicating which base year will be used in reference to year values (0 if the base year is 1900, nonzero if the base year is 1904).
    //     settlement, a date integer (in the current date reference system) which is less than the maturity date integer.
    //     maturity,   a date integer (in the current date reference system) when the security matures. Maturity is after settlement
    //     frequency,  the number of coupon payments per year.
    //                 Valid frequencies are:
    //                 1 -- for annual payments;
    //                 2 -- for semiannual payments;
    //                 4 -- for quarterly payments.
    //     basis       the day count convention to be used. Valid values for basis are
    //                 0 or omitted -- US 30/360;
    //                 1 -- Actual/actual;
    //                 2 -- Actual/360;
    //                 3 -- Actual/365;
    //                 4 -- European 30/360.
    // )
    public static double previousCouponDate(boolean date1904, double settlement, double maturity, int frequency, int basis) throws FunctionException {
        try {
            // Only frequencies 1, 2 and 4 divide 12 evenly. The month stepping below relies on 12
            // / frequency being a whole number of months.
            if (frequency != 1 && frequency != 2 && frequency != 4) {
                throw new FunctionException((byte) 5);
            }
            if (basis < 0 || basis > 4) {
                throw new FunctionException((byte) 5);
            }
            // Equal dates are rejected as well. This ensures at least one coupon date lies on or
            // before the settlement date.
            if (settlement >= maturity) {
                throw new FunctionException((byte) 5);
            }

            double nd = Math.floor(settlement);
            double md = Math.floor(maturity);
            GregorianCalendar gc = new GregorianCalendar();
            int[] ncd = SpreadsheetDateConverter.serialToFields(date1904, nd);
            int[] mcd = SpreadsheetDateConverter.serialToFields(date1904, md);

            // maturity's month and day in the settlement year
            double tmp = SpreadsheetDateConverter.gregorianToSerial(date1904, ncd[1], mcd[2], mcd[3]);
            int[] pcd = SpreadsheetDateConverter.serialToFields(date1904, tmp);
            if (tmp > nd) {
                // result is not used
                SpreadsheetDateConverter.gregorianToSerial(date1904, ncd[1] - 1, mcd[2], mcd[3]);
            }
            // The month offset from that anchor to the settlement is rounded down to whole coupon
            // periods. For example, frequency 2 with an offset of 7 months gives 7*2/12 = 1
            // period, so the date moves forward 6 months.
            int diff = ncd[2] - pcd[2];
            diff += (ncd[1] - pcd[1]); // years diff
            int ls = diff * frequency;
            diff = ls / 12;
            pcd[2] += (diff * 12 / frequency);
            // A month can exceed 12 only once here. The offset is under a year, because both dates
            // share the settlement year.
            if (pcd[2] > 12) { // if month overflowed
                // adj one year
                pcd[1]++;
                pcd[2] -= 12;
            }

            // if last day of month, use last day of month
            int maturityMonthDays = daysInMonth(gc, mcd[1], mcd[2]);
            do {
                int maxDays = daysInMonth(gc, pcd[1], pcd[2]);
                // If the maturity's day does not exist in the candidate month, for example the
                // 31st in a 30-day month, it is clamped to that month's last day.
                if (mcd[3] == maturityMonthDays || pcd[3] > maxDays) {
                    // If last day of month is impacted, always use last day of month
                    // For the case of February, leap or not, use last day of the month.
                    pcd[3] = maxDays;
                }

                tmp = SpreadsheetDateConverter.gregorianToSerial(date1904, pcd[1], pcd[2], pcd[3]);
                // The loop steps back one period at a time until the candidate is on or before the
                // settlement day. Usually it takes at most one step after the forward adjustment.
                if (nd < tmp) {
                    // step back
                    pcd[2] -= 12 / frequency;
                    if (pcd[2] <= 0) {
                        pcd[1]--;
                        pcd[2] += 12;
                    }
                    // The maturity's day is restored after stepping back. This keeps a day clamped
                    // in a short month from carrying into the next candidate.
                    pcd[3] = mcd[3]; // restore maturity day-of-month
                }
            } while (nd < tmp);

            return SpreadsheetDateConverter.gregorianToSerial(date1904, pcd[1], pcd[2], pcd[3]);
        } catch (SerialNumberConversionException snce) {
            throw new FunctionException((byte) 5);
        }
    }

    /**
     * Index 0 is a placeholder so months can be indexed 1 to 12. February's leap day is added in
     * daysInMonth.
     */
    private static final int[] daysPerMonth = {
            0, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31
    };

    /**
     * @param gc GregorianCalendar
     * @param year A year
     * @param month A month
     * @return number of days in the month
     */
    public static int daysInMonth(GregorianCalendar gc, int year, int month) {
        // The month must be in the range 1 to 12. Any other value indexes outside daysPerMonth.
        if (month == 2) {
            boolean leap = gc.isLeapYear(year);
            if (leap) {
                return daysPerMonth[month] + 1;
            }
        }
        return daysPerMonth[month];
    }
}
