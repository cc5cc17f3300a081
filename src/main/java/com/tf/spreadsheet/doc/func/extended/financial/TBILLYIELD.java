/*
 * Computes a bill yield from a settlement date, a maturity date and a price per 100 of face value,
 * and returns a Double or an ErrorValue. After a series of range checks, days are counted with
 * DayCount on basis 3 and the workbook's date setting. The yield is then (100 − price) / price ×
 * 360 / days.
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

public class TBILLYIELD extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, };
    private static final int[] argFlags = new int[] { 1, 1, 1, };
    

    public TBILLYIELD() {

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
            double price = na.toDouble(args[2]);
            boolean date1904 = book.getSettings().isDate1904();

            // The checks run in order and each fails with error code 5: a negative settlement,
            // settlement on or after maturity, a raw serial gap over 366, then a zero or negative
            // price.
            if (settlement < 0) {
                throw new FunctionException((byte) 5);
            }

            if (settlement >= maturity) {
                throw new FunctionException((byte) 5);
            }

            // This limit uses the raw difference of the date serials, not the basis-3 day count
            // computed below.
            if ((maturity - settlement) > 366) {
                throw new FunctionException((byte) 5);
            }

            if (price <= 0) {
                throw new FunctionException((byte) 5);
            }

            // dsm is held as a double, so 360 / dsm divides in floating point rather than in
            // integer arithmetic.
            double dsm = DayCount.daysBetween(date1904, settlement, maturity, 3);
            // Example: a price of 98 over 90 days gives (2 / 98) × (360 / 90) = 0.020408 × 4 ≈
            // 0.08163.
            double result = ((100 - price) / price) * (360 / dsm);            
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
