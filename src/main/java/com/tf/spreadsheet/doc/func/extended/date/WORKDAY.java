package com.tf.spreadsheet.doc.func.extended.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.statistical.DoubleSorter;

/**
 * 지정한 작업 일수 전후의 날짜를 구하는 스프레드시트 WORKDAY 함수.
 * 
 */
public class WORKDAY extends FFunction {
    private static final int[] argTypes = new int[] { 3, 3, 3 };

    private static final int[] optionalTypes = new int[] { 1, 1, 3 };

    /**
     * The offset tables are indexed by the weekday of start. The Start tables jump past the first
     * partial week, and the Week tables give how many workdays that jump uses up.
     */
    private static final int[] forwardStartOffsets = new int[] { 1, 0, 6, 5, 4, 3, 2};
    private static final int[] forwardWeekOffsets = new int[] { 1, 0, 4, 3, 2, 1, 1};
    private static final int[] backwardStartOffsets = new int[] { -2, -3, -4, -5, -6, 0, -1};
    private static final int[] backwardWeekOffsets = new int[] { -1, -1, -2, -3, -4, 0, -1};

    public WORKDAY() {
        argIndex = 13;
        paramCount = 1;
    }

    public final int[] getArgumentTypes() {
        return argTypes;
    }

    public final int getArgCount() {
        return 1;
    }

    public final int[] getParamTypes() {
        return optionalTypes;
    }

    protected final Object evaluate(Workbook workbook, Object[] args, int baseRow, int baseColumn, int rowAdd, int columnAdd,
            int opPos, byte funcType, boolean arrayOperation) {
        try {
            NumericArgument na = getNumericArgument(workbook);
            na.apply(baseRow, baseColumn, rowAdd);
            double start = na.toDouble(args[0]);
            long days = toLong(Double.valueOf(na.toDouble(args[1])));
            double[] holidays = null;
            if (args.length == 3) {
                ArgumentCollector ac = getFirstCollector(workbook);
                ac.setArg(baseRow, args[2]);
                holidays = ac.evaluate();
            }
            boolean is1904 = workbook.getSettings().isDate1904();
            return new Double(workday(is1904, start, days, holidays));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    public static final double workday(boolean is1904, double start, long days, double[] holidays)
            throws FunctionException {

        if (!SpreadsheetDateConverter.isValidSerial(is1904, start)) {
            throw new FunctionException((byte) 5);
        }
        // The plain calendar target must also be a valid serial. Otherwise error 5 is thrown
        // before any weekend adjustment.
        if (!SpreadsheetDateConverter.isValidSerial(is1904, start + days)) {
            throw new FunctionException((byte) 5);
        }

        // A days value of 0 takes the backward branch.
        boolean forwards = (days > 0);
        int weekday = SpreadsheetDateConverter.getDayOfWeek(is1904, start);

        double result = start + days;
        if (forwards) {
            if (days >=  forwardWeekOffsets[weekday]) {
                result = start + forwardStartOffsets[weekday];
                long remain = days - forwardWeekOffsets[weekday]; 
                // The remaining workdays are converted to calendar days, 7 per 5 workdays plus the
                // leftover. Example: remain 7 adds 7 + 2 = 9.
                result += remain/5*7 + remain%5;
            }
        } else { // backwards
            if (days <= backwardWeekOffsets[weekday]) {
                result = start + backwardStartOffsets[weekday];
                long remain = days - backwardWeekOffsets[weekday]; 
                result += remain/5*7 + remain%5;
            }
        }

        if (holidays != null) {
            holidays = DoubleSorter.sort(holidays);

            double lastHoliday = Double.NaN;
            if (forwards) {
                // Forward counting scans holidays in ascending order, so each push of the result
                // can bring later holidays into range. Duplicates are skipped. Backward counting
                // scans in descending order for the same reason.
                for (int i = 0; i < holidays.length; i++) {
                    if (lastHoliday == holidays[i]) {
                        continue;
                    }
                    if (!SpreadsheetDateConverter.isWeekend(is1904, holidays[i])
                            && holidays[i] >= start && holidays[i] <= result) {
                        // an end date on day 5 skips the following weekend
                        if (SpreadsheetDateConverter.getDayOfWeek(is1904, result) == 5) {
                            result += 3;
                        } else {
                            result += 1;
                        }
                    }
                    lastHoliday = holidays[i];
                }
            } else {
                for (int i = holidays.length - 1; i >= 0; i--) {
                    if (lastHoliday == holidays[i]) {
                        continue;
                    }
                    if (!SpreadsheetDateConverter.isWeekend(is1904, holidays[i])
                            && holidays[i] <= start && holidays[i] >= result) {
                        // an end date on day 1 skips the preceding weekend
                        if (SpreadsheetDateConverter.getDayOfWeek(is1904, result) == 1) {
                            result -= 3;
                        } else {
                            result -= 1;
                        }
                    }
                    lastHoliday = holidays[i];
                }
            }
        }

        // The result is truncated to a whole serial day.
        return (long) result;

    }
}
