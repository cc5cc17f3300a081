package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.IPMT;

public class CUMIPMT extends BaseFunction {

    /**
     * Six required numeric arguments: rate, nper, pv, start, end and type.
     */
    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, 3 };
    private static final int[] argModes = new int[] { 1, 1, 1, 1, 1, 1 };

    public CUMIPMT() {
        argIndex = 64;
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

            double rate = arg.toDouble(args[0]);
            // Nper, start, end and type are converted to int through toInt. Fractional inputs are
            // not passed through unchanged.
            int nper = toInt(Double.valueOf(arg.toDouble(args[1])));
            double pv = arg.toDouble(args[2]);
            int start = toInt(Double.valueOf(arg.toDouble(args[3])));
            int end = toInt(Double.valueOf(arg.toDouble(args[4])));
            int type = toInt(Double.valueOf(arg.toDouble(args[5])));

            double cumipmt = cumulativeInterest(rate, nper, pv, start, end, type);
            return new Double(cumipmt);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    //    CUMIPMT(
    //      rate,   - Required. The interest rate per period.
    //      nper,   - Required. The total number of payment periods.
    //      pv,     - Required. The present value.
    //      start,  - Required. The first period in the calculation. Payment periods are numbered beginning with 1.
    //      end,    - Required. The last period in the calculation.
    //      type    - Required. The timing of the payment.
    //                Payment at the beginning of the period    = 1.
    //                Payment at the end of the period          = 0.
    //
    private static double cumulativeInterest(double rate, int nPeriods, double pv, int start, int end, int type) throws FunctionException {

        // Rate, nper and pv must all be positive. A zero or negative loan amount is rejected
        // rather than summed.
        if (rate <= 0 || nPeriods <= 0 || pv <= 0) {
            throw new FunctionException((byte) 5);
        }
        // End is not checked against nPeriods. A range running past the last period is still
        // summed.
        if (start <= 0 || end <= 0 || start > end) {
            throw new FunctionException((byte) 5);
        }
        // Type must be exactly 0 (payment at end of period) or 1 (payment at beginning of period).
        if (type != 0 && type != 1) {
            throw new FunctionException((byte) 5);
        }

        double cumulativeInt = 0d;
        // Both bounds are inclusive, so start = end sums a single period. Future value is fixed at
        // 0, meaning the loan is fully repaid.
        for (int i = start; i <= end; i++) {
            cumulativeInt += IPMT.interestPayment(rate, i, nPeriods, pv, 0d, type);
        }
        return cumulativeInt;
    }
}
