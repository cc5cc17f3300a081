/*
 * Computes a bill price per 100 of face value from a settlement date, a maturity date and a
 * discount rate, and returns a Double or an ErrorValue. evaluate reads the three arguments as
 * numbers and counts the days between the two dates with DayCount on basis 3, using the workbook's
 * 1904 date setting. It then applies price = 100 × (1 − discount × days / 360).
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class TBILLPRICE extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, };
    private static final int[] argFlags = new int[] { 1, 1, 1, };
    

    public TBILLPRICE() {

        argIndex = 10;
        paramCount = 1;
        flags = 0x01;
    }

    @Override
    public final int[] getArgumentTypes() {

        return argTypes;
    }

    @Override
    public final int[] getParamTypes() {

        return argFlags;
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheet,
                                    int row, int col, int invocationType,
                                    int resultType, byte dateSystem,
                                    boolean restricted) {
        try {
            NumericArgument na = getNumericArgument(book);
            na.setOffsets(sheet, row, col, 0, 0);
            double settlement = na.toDouble(args[0]);
            double maturity = na.toDouble(args[1]);
            double discount = na.toDouble(args[2]);
            boolean date1904 = book.getSettings().isDate1904();

            // A zero or negative discount is rejected with error code 5 before any days are
            // counted.
            if (discount <= 0) {
                throw new FunctionException((byte) 5);
            }

            // day count basis 3 (actual/365)
            int dsm = DayCount.daysBetween(date1904, settlement, maturity,
                                                3);
            // The day count must fall in 1 to 365, so a maturity on or before settlement, or one
            // more than a year after it, gives error code 5.
            if (dsm <= 0 || dsm > 365) {
                throw new FunctionException((byte) 5);
            }

            // Example: a discount of 0.09 over 182 days gives 100 × (1 − 0.09 × 182 / 360) = 100 ×
            // (1 − 0.0455) = 95.45.
            double result = 100 * (1 - (discount * dsm / 360));
            return new Double(result);
        }
        catch (FunctionException e) {
            byte errorCode = e.m_error;
            return new ErrorValue(errorCode);
        }
        catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }    

    @Override
    public final int getArgCount() {

        return 1;
    }
}
