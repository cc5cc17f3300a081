/*
 * Computes the annual yield of a security that pays interest at maturity, and returns a Double or
 * an ErrorValue. Its inputs are settlement, maturity, issue date, interest rate, price and an
 * optional basis. All three dates are floored. DayCount then supplies the days from issue to
 * settlement, the year length for that span, and the days from settlement to maturity, using the
 * chosen basis and the workbook's date setting.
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

public class YIELDMAT extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, 3, };
    private static final int[] argFlags = new int[] { 1, 1, 1, 1,
                                          1, 1, };

    public YIELDMAT() {

        argIndex = 53;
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
            double issue = na.toDouble(args[2]);
            double rate = na.toDouble(args[3]);
            double price = na.toDouble(args[4]);
            int basis = 0;
            // Basis defaults to 0 when the sixth argument is absent or is a MissingArgument.
            if(args.length == 6 && !(args[5] instanceof MissingArgument))
                basis = toInt(Double.valueOf(na.toDouble(args[5])));
            
            boolean date1904 = book.getSettings().isDate1904();

            // A zero or negative price or rate, or a basis outside 0 to 4, gives error code 5.
            if (price <= 0 || rate <=0) {
                throw new FunctionException((byte) 5);
            }

            if (basis < 0 || basis > 4) {
                throw new FunctionException((byte) 5);
            }


            settlement = Math.floor(settlement);
            maturity = Math.floor(maturity);
            issue = Math.floor(issue);

            double an = DayCount.daysBetween(date1904,issue,settlement,basis);
            // dy is the year length for the span from issue to settlement, and it serves as the
            // year length in every ratio of the formula below.
            double dy = DayCount.daysInYear(date1904,issue,settlement,basis);
            double dsm =  DayCount.daysBetween(date1904,settlement,maturity,basis);
            
            // The value at maturity, 100 plus interest from issue to maturity, is divided by the
            // price plus interest accrued from issue to settlement; subtracting 1 gives the gain,
            // which dy / dsm annualises. Example: issue to maturity 360 days, issue to settlement
            // 90 days, settlement to maturity 270 days, dy 360, rate 0.06, price 100 gives (106 /
            // 101.5 − 1) × 360 / 270 ≈ 0.04433 × 1.3333 ≈ 0.05911.
            double result = ((
            		(DayCount.daysBetween(date1904,issue,maturity,basis) / dy * rate * 100) + 100)
            		/ (price + (an / dy * rate * 100))
            		-1) * (dy / dsm);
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
