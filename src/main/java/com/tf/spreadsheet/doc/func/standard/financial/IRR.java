/*
 * Finds the internal rate of return of a range of cash flows by bisection. evaluate gathers the
 * first argument into a RangeArg through the workbook's ArgumentCollector and reads an optional
 * guess (default 0.1). solveIrr then searches for a rate at which value, the net present value of
 * the series, is zero. An IRR object also serves as the UnivariateFunction that Bisect calls. An
 * infinite result maps to error code 1 and NaN to error code 5.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class IRR extends FFunction implements com.tf.spreadsheet.doc.func.standard.financial.UnivariateFunction {

    private static final int[] argumentTypes = { 3, 1 };
    /**
     * Holds the cash flows that value reads. It is set only on the instance that solveIrr creates,
     * not on the one running evaluate.
     */
    RangeArg cashFlows = null;

    public IRR() {
        defaultType = 1;
        argIndex = 70;
        formatIndex = 9;
        paramCount = 27;
        flags = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int sheetIndex, int fIndex, int column, int paramCount,
            byte fmlaType, boolean isRelative) {
        try {
            ArgumentCollector collector = getFirstCollector(wb);
            collector.apply(row, 0x40000000, 0);
            RangeArg range = FunctionArgs.evaluateArgs(wb, row, new Object[] { args[0] }, collector);
            NumericArgument na = getNumericArgument(wb);
            na.apply(row, sheetIndex, fIndex);
            double guess = (args.length == 2) ? na.toDouble(args[1]) : 0.1;
            // error if none of the values are numbers
            if (FunctionArgs.countValues(range) == 0)
                return new ErrorValue((byte) 5);

            // calculate IRR; fails if guess < -1.0
            double result = solveIrr(range, guess);
            if (Double.isInfinite(result))
                return new ErrorValue((byte) 1);
            if (Double.isNaN(result))
                return new ErrorValue((byte) 5);
            else
                return new Double(result);

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final double value(final double guess) {
        return NPV.presentValueOfSeries(guess, cashFlows);
    }

    /**
     * A fresh IRR holds the range, so the solver's callbacks see only this call's cash flows. A
     * guess below -1 gives error code 2. The bracket from findBracket is bisected to a tolerance
     * of 1e-5.
     */
    private static double solveIrr(RangeArg vals, double guess) throws FunctionException {
        if (guess < -1.0)
            throw new FunctionException((byte) 2);

        IRR function = new IRR();
        function.cashFlows = vals;
        Bisect solver = new Bisect(function);
        solver.setGuess(guess);
        // The search starts from the bracket [-1, 1]. findBracket() may widen it, and a failure to
        // find or converge on a root becomes error code 5.
        double lower = -1.0;
        solver.lowerBound = lower;
        solver.upperBound = 1.0;
        solver.tolerance = 1.0e-5;

        try {
            double[] interval = solver.findBracket();
            return solver.solve(interval[0], interval[1]);
        } catch (Bisect.NonComputableException e) {
            throw new FunctionException((byte) 5);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
