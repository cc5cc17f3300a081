package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DURATION extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, 3 };
    private static final int[] argModes = new int[] { 1, 1, 1, 1, 1, 1 };

    public DURATION() {
        argIndex = 53;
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
    protected final Object evaluate(Workbook wb, Object[] args, int sx, int sy, int ex, int ey, int offsx, byte offsy, boolean isMacro) {

        try {
            NumericArgument arg = getNumericArgument(wb);
            arg.setOffsets(sx, sy, ex, 0, 0);

            double settlement = arg.toDouble(args[0]);
            double maturity = arg.toDouble(args[1]);
            double coupon = arg.toDouble(args[2]);
            double yield = arg.toDouble(args[3]);
            int frequency = toInt(Double.valueOf(arg.toDouble(args[4])));
            int basis = 0;
            // Basis defaults to 0 when the sixth argument is absent or empty.
            if (args.length == 6 && (!(args[5] instanceof MissingArgument))) {
                basis = toInt(Double.valueOf(arg.toDouble(args[5])));
            }

            boolean date1904 = wb.getSettings().isDate1904();
            double duration = macaulayDuration(date1904, settlement, maturity, coupon, yield, frequency, basis);
            return new Double(duration);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    //    DURATION(
    //     date1904,
    //     settlement, a date integer (in the current date reference system) which is less than the maturity date integer.
    //     maturity,   a date integer (in the current date reference system) when the security matures. Maturity is after settlement
    //     coupon,     the security's coupon rate.
    //     yield,      the security's anticipated annual yield.
    //     frequency,  the number of coupon payments per year.
    //                 Valid frequencies are:
    //                 1 -- for annual payments;
    //                 2 -- for semiannual payments;
    //                 4 -- for quarterly payments.
    //     basis,      the day count convention to be used. Valid values for basis are
    //                 0 or omitted -- US 30/360;
    //                 1 -- Actual/actual;
    //                 2 -- Actual/360;
    //                 3 -- Actual/365;
    //                 4 -- European 30/360.
    // )
    public static double macaulayDuration(boolean date1904, double settlement, double maturity, double coupon, double yield, int frequency, int basis) throws FunctionException {

        // A coupon or yield of zero is allowed. Only negative values are rejected.
        if (coupon < 0 || yield < 0) {
            throw new FunctionException((byte) 5);
        }
        if (frequency != 1 && frequency != 2 && frequency != 4) {
            throw new FunctionException((byte) 5);
        }
        if (basis < 0 || basis > 4) {
            throw new FunctionException((byte) 5);
        }
        if (settlement >= maturity) {
            throw new FunctionException((byte) 5);
        }

        // The helper functions receive whole-day serials.
        settlement = Math.floor(settlement);
        maturity = Math.floor(maturity);

        double dsc = COUPDAYSNC.daysSettlementToNextCoupon(date1904, settlement, maturity, frequency, basis);
        double e = COUPDAYS.daysInCouponPeriod(date1904, settlement, maturity, frequency, basis);
        double n = COUPNUM.couponCount(date1904, settlement, maturity, frequency, basis);

        // W is the fraction of the current period remaining until the next coupon. The k-th cash
        // flow is discounted over k-1+w periods.
        double w = dsc / e;
        double t = n - 1 + w;
        double y = yield;
        double freq = frequency;

        // This is the time-weighted present value of the 100 redemption, paid at the last coupon
        // time t.
        double weightR = 100 * t / Math.pow((1 + y / freq), t);
        double weightC = 0;
        // The coupon count n comes back as a double. The loop runs k = 1..n, so a fractional n
        // would leave out its final part.
        for (int k = 1; k <= n; k++) {
            double tk = k - 1 + w;
            weightC += 100 * coupon / (Math.pow(1 + y / freq, tk) * freq) * tk;
        }

        // The denominator is the bond's full price: the redeemed principal plus all discounted
        // coupons.
        double bondValP = 100 / Math.pow((1 + y / freq), t);
        double cashSum = 0;
        for (int k = 1; k <= n; k++) {
            cashSum += (100 * coupon / (freq * Math.pow((1 + y / freq), k - 1 + w)));
        }

        // The result is divided by freq to turn coupon periods into years.
        double duration = (weightR + weightC) / (bondValP + cashSum) / freq;
        return duration;
    }
}
