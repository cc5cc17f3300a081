package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.financial.PPMT;

public class CUMPRINC extends BaseFunction {

    /**
     * Six required numeric arguments, with the same layout as CUMIPMT.
     */
    private static final int[] argTypes = new int[] { 3, 3, 3, 3, 3, 3 };
    private static final int[] argModes = new int[] { 1, 1, 1, 1, 1, 1 };

    public CUMPRINC() {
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
            // Nper, start, end and type go through toInt, as in CUMIPMT.
            int nper = toInt(Double.valueOf(arg.toDouble(args[1])));
            double pv = arg.toDouble(args[2]);
            int start = toInt(Double.valueOf(arg.toDouble(args[3])));
            int end = toInt(Double.valueOf(arg.toDouble(args[4])));
            int type = toInt(Double.valueOf(arg.toDouble(args[5])));

            double cumprinc = cumulativePrincipal(rate, nper, pv, start, end, type);
            return new Double(cumprinc);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    //    CUMPRINC(
    //      rate,   - Required. The interest rate per period.
    //      nper,   - Required. The total number of payment periods.
    //      pv,     - Required. The present value.
    //      start,  - Required. The first period in the calculation. Payment periods are numbered beginning with 1.
    //      end,    - Required. The last period in the calculation.
    //      type    - Required. The timing of the payment.
    //                Payment at the beginning of the period    = 1.
    //                Payment at the end of the period          = 0.
    //
    private static double cumulativePrincipal(double rate, int nPeriods, double pv, int start, int end, int type) throws FunctionException {

        // Rate, nper and pv must be positive. The same rules apply as in CUMIPMT.
        if (rate <= 0 || nPeriods <= 0 || pv <= 0) {
            throw new FunctionException((byte) 5);
        }
        // Periods are numbered from 1, and start must not exceed end. End is not compared with
        // nPeriods.
        if (start <= 0 || end <= 0 || start > end) {
            throw new FunctionException((byte) 5);
        }
        // Type is limited to 0 (end of period) or 1 (beginning of period).
        if (type != 0 && type != 1) {
            throw new FunctionException((byte) 5);
        }

        double cumulativePrinc = 0d;
        // This sums each period's principal over start..end inclusive, with future value 0.
        for (int i = start; i <= end; i++) {
            cumulativePrinc += PPMT.principalPayment(rate, i, nPeriods, pv, 0d, type);
        }
        return cumulativePrinc;
    }
}
