/*
 * Solves for the annual yield of a coupon security from settlement, maturity, coupon rate, price,
 * redemption, frequency and an optional basis, and returns a Double or an ErrorValue. evaluate
 * converts the arguments and hands them to computeYield. computeYield validates them, floors both
 * dates, and loads a fresh YIELD with the inputs plus four coupon-schedule figures from
 * COUPDAYSNC, COUPDAYS, COUPNUM and COUPDAYBS. Bisect then searches the range 0 to 5 for a rate at
 * which value changes sign.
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
import com.tf.spreadsheet.doc.func.standard.financial.Bisect;
import com.tf.spreadsheet.doc.func.standard.financial.Bisect.NonComputableException;
import com.tf.spreadsheet.doc.func.standard.financial.UnivariateFunction;

public class YIELD extends BaseFunction implements UnivariateFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, 3, 3,  };
    private static final int[] argFlags = new int[] { 1, 1, 1, 1,
                                          1, 1, 1, };

    public YIELD() {

        argIndex = 59;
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
            // Only settlement is range-checked here; the remaining limits are checked in
            // computeYield.
            if(settlement < 0.0)
                throw new FunctionException((byte) 5);
            double maturity = na.toDouble(args[1]);
            double couponRate = na.toDouble(args[2]);
            double price = na.toDouble(args[3]);
            double redemption = na.toDouble(args[4]);
            // Frequency and basis are read as numbers and then narrowed with toInt.
            int frequency = toInt(Double.valueOf(na.toDouble(args[5])));
            // Basis defaults to 0 when the seventh argument is absent or is a MissingArgument.
            if(args.length == 7 && !(args[6] instanceof MissingArgument))
                basis = toInt(Double.valueOf(na.toDouble(args[6])));
            double result = computeYield(book.getSettings().isDate1904(), settlement, maturity, couponRate,
                                         price, redemption, frequency, basis);
            return new Double(result);
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
        
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final double value(double x) {

    	// r1 is the fraction of a coupon period left until the next coupon. It offsets every
    	// exponent below, so each payment is discounted from settlement rather than from a coupon
    	// date.
    	double r1 = daysToNextCoupon / daysInCoupon;
        // term1 discounts the price field over couponCount − 1 + r1 periods, at x / frequency per
        // period.
        double term1 = price / Math.pow(1 + x / frequency, couponCount - 1 + r1);
        double term2 = 0;

        // term2 adds each of couponCount coupons of 100 × couponRate / frequency, with the i-th
        // coupon discounted over i − 1 + r1 periods.
        for(int i = 1; i <= couponCount; i++)
            term2 += (100 * (couponRate) / frequency)
                / Math.pow((1 + x / frequency), i - 1 + r1);

        // term3 is the coupon accrued since the last coupon date, taken as the fraction r2 of one
        // coupon, plus redemption.
        double r2 = daysSinceCoupon / daysInCoupon;
        double term3 = 100 * (couponRate / frequency) * r2;

        term3 += redemption;
        return (term1 + term2) - term3;
    }

    double settlement;
    double maturity;
    double couponRate;
    double redemption;
    double price;
    int frequency;
    int basis;
    /**
     * computeYield derives the four transient fields from the floored dates, the frequency and the
     * basis. They must be set before value runs.
     */
    transient double daysToNextCoupon;
    transient double daysInCoupon;
    transient double couponCount;
    transient double daysSinceCoupon;

    private static double computeYield(boolean date1904, double settlement, double maturity, double couponRate,
    			double redemption, double price, int frequency, int basis) throws FunctionException {
        // Each check fails with error code 5: a negative coupon rate, a price that is not
        // positive, a frequency other than 1, 2 or 4, or a basis outside 0 to 4.
        if(couponRate < 0.0D || price <= 0.0D)
            throw new FunctionException((byte) 5);
        if(frequency != 1 && frequency != 2 && frequency != 4)
            throw new FunctionException((byte) 5);
        if(basis < 0 || basis > 4)
            throw new FunctionException((byte) 5);

        // Both dates are floored, dropping any fraction of a day before the coupon figures are
        // computed.
        settlement = Math.floor(settlement);
        maturity = Math.floor(maturity);

        YIELD f = new YIELD();
        f.settlement = settlement;
        f.maturity = maturity;
        f.couponRate = couponRate;
        f.redemption = redemption;
        f.price = price;
        f.frequency = frequency;
        f.basis = basis;
        f.daysToNextCoupon = COUPDAYSNC.daysSettlementToNextCoupon(date1904, f.settlement, f.maturity, f.frequency, f.basis);
        f.daysInCoupon = COUPDAYS.daysInCouponPeriod(date1904, f.settlement, f.maturity, f.frequency, f.basis);
        f.couponCount = COUPNUM.couponCount(date1904, f.settlement, f.maturity, f.frequency, f.basis);
        f.daysSinceCoupon = COUPDAYBS.daysBeforeSettlement(date1904, f.settlement, f.maturity, f.frequency, f.basis);
        
        Bisect b = new Bisect(f);
        // No guess is set here, unlike in XIRR. Bisection searches 0 to 5 with a tolerance of
        // 1e-7, and a failure to bracket or solve becomes error code 5.
        b.lowerBound = 0;
        b.upperBound = 5;
        b.tolerance = 1.e-7;
        
        try {
            double[] interval = b.findBracket();        
            return b.solve(interval[0], interval[1]);
        }
        catch (Bisect.NonComputableException e) {
            throw new FunctionException((byte) 5);
        }
    }

    @Override
    public final int getArgCount() {

        return 1;
    }

}
