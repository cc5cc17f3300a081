/*
 * Finds the annual rate at which a series of dated cash flows discounts to zero, and returns a
 * Double or an ErrorValue. evaluate collects the amounts and dates through one ArgumentCollector,
 * checks that the flows change sign and that both series have the same length, then reads an
 * optional guess. computeXirr loads the arrays into a fresh XIRR that serves as the
 * UnivariateFunction, and Bisect brackets and solves value(x) = 0. value discounts each amount by
 * (1 + x) raised to its years since the first date, counting 365 days per year.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.standard.financial.Bisect;
import com.tf.spreadsheet.doc.func.standard.financial.Bisect.NonComputableException;
import com.tf.spreadsheet.doc.func.standard.financial.UnivariateFunction;

public class XIRR extends BaseFunction implements UnivariateFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, };
    private static final int[] argFlags = new int[] { 3, 3,
                                          1, };

    public XIRR() {

        argIndex = 60;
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
            ArgumentCollector an = getFirstCollector(book);
            an.setArg(sheet, args[0], 2, 0);
            an.setRequireNumbers(true);
            an.setSkipBlanks(false);
            double[] amounts = an.evaluate();
            // at least one positive and one negative cash flow is required
            boolean hasPositive = false;
            boolean hasNegative = false;
            // The scan stops as soon as both signs have been seen. Zeros count as neither sign, so
            // a series of all zeros, or one with only a single sign, fails with error code 5.
            for(int i = 0; i < amounts.length; i++) {
                if(!hasPositive || !hasNegative) {
                    if(amounts[i] < 0)
                        hasNegative = true;
                    else if(amounts[i] > 0)
                        hasPositive = true;
                } else
                    break;
            }

            if(hasPositive && hasNegative) {
                // Dates are read only after the sign check passes, with their own collection
                // flags. value pairs amounts and dates by index, so a count that differs from the
                // amounts gives error code 5.
                an.setArg(sheet, args[1], 536871936, 1026);
                double[] dates = an.evaluate();
                if(amounts.length != dates.length) {
                    return new ErrorValue((byte) 5);
                } else {
                    // The guess stays at 0.1 when there is no third argument or when it is a
                    // MissingArgument.
                    double guess = 0.1;
                    if(args.length == 3 && !(args[2] instanceof MissingArgument)) {
                        NumericArgument na = getNumericArgument(book);
                        na.setOffsets(sheet, row, col, 0, 0);
                        guess = na.toDouble(args[2]);
                    }
                    double result = computeXirr(amounts, dates, guess);
                    return new Double(result);
                }
            } else {
                return new ErrorValue((byte) 5);
            }
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * value reads these arrays, so they must be set before it is called. Only the private instance
     * built in computeXirr sets them; evaluate never touches them.
     */
    double amounts[] = null;
    double dates[] = null;

    @Override
    public final double value(double x) {

        double result = 0;
        for (int i = 0; i < amounts.length; i++) {
                
            // Example: amounts of −1000 and 1100 with dates 365 apart give value(0.1) = −1000 +
            // 1100 / 1.1 = 0. The first date is the reference point and always has exponent 0.
            result += amounts[i] / Math.pow((1 + x), ((dates[i] - dates[0]) / 365));
        }
        return result;
    }    

    private static double computeXirr(double[] amounts, double[] dates, 
                                     double guess) throws FunctionException {

        // A new instance holds this call's arrays, because value takes only the rate as input.
        XIRR f = new XIRR();
        f.amounts = amounts;
        f.dates = dates;

        Bisect b = new Bisect(f);
        b.setGuess(guess);
        b.maxIterations = 100;
        b.tolerance = 1.e-8;
        // The search starts from bounds of -1 to 1. findBracket is expected to locate a bracket
        // where the sign changes; failure to find one becomes an error code.
        b.lowerBound = -1.0;
        b.upperBound = 1.0;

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
