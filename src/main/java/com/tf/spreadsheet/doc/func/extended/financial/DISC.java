/*
 * Computes the discount rate of a security from its settlement and maturity serial dates, its
 * price and its redemption value, with an optional day-count basis. evaluate reads each argument
 * through the workbook's NumericArgument, rejects non-positive amounts and floors both dates to
 * whole days. It then divides the discount by the redemption times the year fraction that
 * YEARFRAC.yearFrac gives for the workbook's date system.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.extended.date.YEARFRAC;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DISC extends BaseFunction {

    private static final int[] argTypes = new int[] {
            3, 3, 3, 3, 3
    };
    private static final int[] argModes = new int[] {
            1, 1, 1, 1, 1
    };

    public DISC() {
        argIndex = 27;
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

            double settlement = arg.toDouble(args[0]);
            double maturity = arg.toDouble(args[1]);
            double pr = arg.toDouble(args[2]); // price
            double redemption = arg.toDouble(args[3]); // redemption
            // Basis stays 0 when only four arguments are passed or when the fifth is a
            // MissingArgument.
            int basis = 0;
            if (args.length == 5 && (!(args[4] instanceof MissingArgument))) {
                basis = toInt(Double.valueOf(arg.toDouble(args[4])));
            }

            boolean date1904 = wb.getSettings().isDate1904();

            double disc;
            // A zero or negative price or redemption ends in error code 5 before any date work is
            // done.
            if (pr <= 0 || redemption <= 0) {
                throw new FunctionException((byte) 5);
            }

            // DISC = (redemption - pr) / (redemption * yearfrac(settlement, maturity, basis))
            settlement = Math.floor(settlement);
            maturity = Math.floor(maturity);
            double yearFrac = YEARFRAC.yearFrac(date1904, true, settlement, maturity, basis);
            // Example: a redemption of 100, a price of 97.5 and a year fraction of 0.5 give 2.5 /
            // 50 = 0.05.
            disc = (redemption - pr) / (redemption * yearFrac);

            return new Double(disc);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            // Any throwable other than FunctionException is logged under the calculation category
            // and turned into error code 2, so evaluate returns a value instead of throwing.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
}
