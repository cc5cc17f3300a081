/*
 * Computes the annual yield of a discounted security from settlement, maturity, price, redemption
 * and an optional basis, and returns a Double or an ErrorValue. After validating the inputs and
 * flooring both dates, evaluate takes the gain (redemption − price) / price. It scales that gain
 * by days in the year over days held, both taken from DayCount with the chosen basis and the
 * workbook's date setting.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.standard.financial.DayCount;

public class YIELDDISC extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, };
    private static final int[] argFlags = new int[] { 1, 1, 1, 1,
                                          1, };
    

    public YIELDDISC() {

        argIndex = 27;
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
            int basis = 0;
            double settlement = na.toDouble(args[0]);
            double maturity = na.toDouble(args[1]);
            double price = na.toDouble(args[2]);
            double redemption = na.toDouble(args[3]);
            // Basis stays 0 when the fifth argument is absent or is a MissingArgument.
            if(args.length == 5 && !(args[4] instanceof MissingArgument))
                basis = toInt(Double.valueOf(na.toDouble(args[4])));

            boolean date1904 = book.getSettings().isDate1904();

            // Each check fails with error code 5: a price or redemption that is not positive, a
            // basis outside 0 to 4, a negative floored settlement, or a floored settlement on or
            // after maturity.
            if (price <= 0 || redemption <=0) {
                throw new FunctionException((byte) 5);
            }

            if (basis < 0 || basis > 4) {
                throw new FunctionException((byte) 5);
            }

            // Flooring happens before the date checks, so two dates on the same day compare as
            // equal and are rejected.
            settlement = Math.floor(settlement);
            maturity = Math.floor(maturity);

            if (settlement < 0) {
                throw new FunctionException((byte) 5);
            }
   
            if (settlement >= maturity) {
                throw new FunctionException((byte) 5);
            }

            // Example: a price of 99, a redemption of 100, a 360-day year and 90 days held give (1
            // / 99) × (360 / 90) ≈ 0.04040.
            double result = ((redemption - price) / price) * (DayCount.daysInYear(date1904,settlement,
            		maturity,basis) / DayCount.daysBetween(date1904,settlement,maturity,basis));
            return new Double(result);
        }
        catch (FunctionException e) {
            // Errors raised by the checks keep their code; anything else is logged and becomes
            // error code 2.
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
