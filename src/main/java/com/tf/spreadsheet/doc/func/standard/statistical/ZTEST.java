/*
 * Evaluates ZTEST with the first argument as the sample range, the second as the hypothesised mean
 * x, and an optional third as sigma. With three arguments the given sigma is used. Otherwise the
 * sample standard deviation is computed from the range first. Both paths end in zTestPValue. A
 * FunctionException becomes an ErrorValue with its code; other failures are logged and give error
 * code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class ZTEST extends BaseFunction {
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] args, int cellRefIdx, int col, int row, int flags, int nrWorkSheet, byte functionState, boolean isExternalCall) {
        ArgumentCollector ac;
        NumericArgument na;
        try {
            ac = getFirstCollector(workbook);
            ac.apply(cellRefIdx, 0, 0);
            
            Object argx = args[0];
            // Only args[0] goes through the collector, wrapped in its own one-element array. x and
            // sigma are read separately through the numeric argument helper after it is applied to
            // the cell.
            RangeArg range = FunctionArgs.evaluateArgs(workbook, cellRefIdx, new Object[] { argx }, ac);
            
            na = getNumericArgument(workbook);
            na.apply(cellRefIdx, col, row);
            
            double x   = na.toDouble(args[1]);
            
            double result; 
            
            if (args.length == 3) {
                double sigma = na.toDouble(args[2]);
                result = zTestPValue(range, x, sigma);
            } else {
                result = zTestSampleSigma(range, x);
            }
            
            return new Double(result);
            
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
        	TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    
    // one-tailed probability of the test statistic,
    // with sigma
    private static double zTestPValue(RangeArg range, double x, double sigma) throws FunctionException {
        Double Imu0 = new Double(x);
        double xMw = AVERAGE.meanOfRange(range);
        // The statistic is (mean - x)/sigma scaled by the square root of the count. Values 1, 2
        // and 3 with x=1 and sigma=1 give mean 2, z=1 and zSchlange=1.732. The result is 1 minus a
        // cumulative probability at zSchlange, and a non-finite result is error 5.
        double z = (xMw - Imu0.doubleValue())/sigma;
        double n = Math.sqrt(range.count());
        double zSchlange = n*z;
        double res = 1 - (x <= 0 ? BETAINV.tCdf(0, 1, zSchlange) : NORMDIST.normalDistribution(zSchlange, 0, 1, true));
        if (Double.isInfinite(res) || Double.isNaN(res)) throw new FunctionException((byte) 5);
        return res;
    }
    
    // without sigma version
    private double zTestSampleSigma(RangeArg range, double x) throws FunctionException {
        double sum=SUM.sumRange(range);
        double sumsq=SUMSQ.sumSquaresRange(range);
        double n = range.count();
        // Computes the sample variance as (n·Σx² - (Σx)²)/(n(n-1)). For 1, 2 and 3 this is
        // (3·14-36)/6=1, so sigma is 1. A count of 0 or 1 makes the divisor 0 and raises error 1.
        double dyquadrat = n*sumsq-(sum*sum);
        double divisor= (n-1)*n;
        if (divisor == 0L) throw new FunctionException((byte) 1);
        double sigma=Math.sqrt(dyquadrat/divisor);
        return zTestPValue(range, x, sigma);
    }
    
    /**
     * Argument types of this function.
     */
    private static final int[] argumentTypes = 
    new int[] { 3, 1, 1 };
    
    @Override
    public final int getArgCount() {
        return 1;
    }
    
    /**
     * Returns the argument types of this function.
     *
     * @return an array of <code>int</code> value containing the
     *         argument types
     */
    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }
    
    public ZTEST () {
        // Stores default type 1, argument index 46 and parameter count 1 in BaseFunction's fields.
        defaultType = 1;
        argIndex = 46; paramCount = 1;
    }
    
}
