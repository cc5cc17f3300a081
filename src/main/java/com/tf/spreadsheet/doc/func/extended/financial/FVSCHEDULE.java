/*
 * Grows a principal through a schedule of interest rates, compounding once for each rate. evaluate
 * reads the principal as a single number and lets the argument collector evaluate the second
 * argument into a RangeArg. applyRateSchedule then walks that range and multiplies the running
 * value by one plus each rate it yields.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class FVSCHEDULE extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argModes = new int[] { 1, 2 };

    public FVSCHEDULE() {
        argIndex = 54;
        paramCount = 3;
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
            arg.setAllowEmpty(true);

            double princip = arg.toDouble(args[0]);

            ArgumentCollector collector = getFirstCollector(wb);
            collector.apply(sx, 0, 0);
            // Only the schedule argument goes through the collector, because the principal has
            // already been read as one number.
            RangeArg cells = FunctionArgs.evaluateArgs(wb, sx, new Object[] { args[1] }, collector);
            collector.markWrapDirty(false);

            double fv = applyRateSchedule(princip, cells);
            return new Double(fv);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    //    FVSCHEDULE(
    //        principal,                      Required. Present value.
    //        schedule                        Required. A range or array containing the interest rate schedule.
    //    )  
    //
    private static double applyRateSchedule(double principal, RangeArg scheduleRange) {
        // Starting from the principal, each rate r replaces fv with fv * (1 + r). For example,
        // 1000 with rates 0.1 and 0.2 becomes 1100 and then 1320. An empty schedule returns the
        // principal unchanged.
        double fv = principal;
        ValueIterator iterator;
        for (iterator = scheduleRange.iterator(); iterator.hasNext();) {
            // A value that the iterator signals with SkipException is left out and does not change
            // fv, and the loop goes on with the next entry.
            try {
                fv += iterator.nextValue() * fv;
            } catch (SkipException tfe) {
                // ignore
            }
        }
        return fv;
    }

}
