/*
 * Computes the net present value of dated cash flows at a given rate, and returns a Double or an
 * ErrorValue. evaluate reads the rate and collects the values and the dates with one
 * ArgumentCollector. Series of unequal length are rejected with error code 5. computeNpv then
 * discounts each value by (1 + rate) raised to its years since the first date, at 365 days per
 * year.
 */
package com.tf.spreadsheet.doc.func.extended.financial;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;

public class XNPV extends BaseFunction {

    private static final int[] argTypes = new int[] { 3, 3, 3, };
    private static final int[] argFlags = new int[] { 1,
                                          3,
                                          3, };

    public XNPV() {

        argIndex = 61;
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
            double rate = na.toDouble(args[0]);
            
            // One collector is reused for both series: the values are evaluated before setArg
            // points it at the dates.
            ArgumentCollector an = getFirstCollector(book);
            an.setArg(sheet, args[1], 0, 0);
            an.setSkipBlanks(false);
            double[] values = an.evaluate();
            
            an.setArg(sheet, args[2], 0, 0);            
            double[] dates = an.evaluate();
            // Values and dates are paired by index, so their counts must match.
            if(values.length != dates.length)
                return new ErrorValue((byte) 5);
            double result = computeNpv(rate, values, dates);
            return new Double(result);
            
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
        
    }
    
    private static double computeNpv(double rate, double values[], double dates[]) throws FunctionException {
        // A zero or negative rate fails with error code 5 before any date is examined.
        if(rate <= 0.0)
            throw new FunctionException((byte) 5);
        double result = 0.0D;
        for(int i = 0; i < values.length; i++)
            if(dates[i] < 0.0D) {
                throw numError;
            } else {
                // Example: at rate 0.1, values of −1000 and 1100 with dates 365 apart give −1000 /
                // 1.1^0 + 1100 / 1.1^1 = 0.
                double yearSinceFirst = (dates[i] - dates[0]) / 365D;
                result += values[i] / Math.pow(1.0D + rate, yearSinceFirst);
            }

        return result;
    }

    @Override
    public final int getArgCount() {

        return 1;
    }
}
