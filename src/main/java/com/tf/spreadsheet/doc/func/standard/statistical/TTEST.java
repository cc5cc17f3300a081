package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class TTEST extends BaseFunction {

    private static final int[] argTypes = { 2,
    2, 1, 1 };

    public TTEST()
    {
        this.defaultType = 1;
        this.argIndex = 97;
        this.paramCount = 18;
    }

    @Override
    public final int[] getArgumentTypes() {

        return TTEST.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {
        	
            ArgumentCollector argCollector = getFirstCollector(workbook);
            argCollector.apply(col, 1073742852, 16777473);
            RangeArg x = FunctionArgs.evaluateArgs(workbook, col, new Object[] { params[0] }, argCollector);
            RangeArg y = FunctionArgs.evaluateArgs(workbook, col, new Object[] { params[1] }, argCollector);
            NumericArgument checker = getNumericArgument(workbook);
            checker.apply(col, row, width);
            int tails = toInt(Double.valueOf(checker.toDouble(params[2])));
            int type = toInt(Double.valueOf(checker.toDouble(params[3])));

            return new Double(tTestProbability(x, y, tails, type));
        }
        catch (FunctionException f) {
            return new ErrorValue(f.m_error);
        }
        catch (Throwable t) {        	
        	TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the probability associated with the one or two-tail student t
     * distribution for two population means.
     * 
     * @param x
     *            the first data array or range
     * @param y
     *            the second data array or range
     * @param tails
     *            the number of tails where 1 or 2 is acceptable
     * @param type
     *            how the t value is calculated where 1=Paired, 2=Two-sample
     *            Equal variance (homoscedastic), 3=Two-Sample Unequal Variances
     *            (heteroscedastic)
     * @return the probability associated with the student distribution
     * @throws FunctionException
     *             with error code 6 for paired ranges of unequal size, 5 for
     *             invalid parameters or an infinite or NaN result, 1 if the
     *             standard error is 0
     */
    private static double tTestProbability(RangeArg x, RangeArg y, int tails, int type)
            throws FunctionException {
        // means of the two ranges
        double[] results = new double[2];
        // results receives the two means, and n is used below as the count of x.
        int n = AVERAGE.normalizeSums(x, y, results);

        // Degrees of freedom, t-value, probability
        double free = 0;
        double tvalue, prob;
        int a = x.getCount();
        int b = y.getCount();

        // A paired test requires equal counts and gives error 6 before the parameter checks run.
        if (a != b && type == 1) throw new FunctionException((byte) 6);

        // Check parameter errors first
        if (type > 3 || type <= 0 || tails < 1 || tails > 2 || a == 0)
            throw new FunctionException((byte) 5);

        // Variance of x, variance of y
        double[] vars = new double[2];
        double insqrt = 0;
        // vars[0] and vars[1] receive the variances of x and y.
        // The two-sample tests take each range whole: its own mean, count and variance, as the
        // ranges need not have the same size.
        if (type == 1) {
            VarianceRegression.linearRegression(x, y, vars);
        } else {
            results[0] = AVERAGE.meanOfRange(x);
            n = x.getCount();
            results[1] = AVERAGE.meanOfRange(y);
            b = y.getCount();
            if (type == 3) {
                vars[0] = VarianceRegression.sampleVariance(x);
                vars[1] = VarianceRegression.sampleVariance(y);
            }
        }

        // Standard Paired
        if (type == 1) {
            free = n - 1; // df
            double cor = CORREL.covariance(x, y);
            // For the paired test, var(x - y) = var x + var y - 2 cov; the covariance is rescaled
            // by n/(n-1) before the result is divided by n.
            insqrt = (vars[0] + vars[1] - 2 * (cor * (n / free))) / n;
            
            double sqrtres = Math.sqrt(insqrt);

            // Zero standard error
            if (sqrtres == 0) {
                throw new FunctionException((byte) 1);
            }

            tvalue = (results[0] - results[1]) / sqrtres;
        }


        // If two-sample equal variance
        else if (type == 2) {
            ValueIterator xValues = x.valueIterator();
            ValueIterator yValues = y.valueIterator();

            insqrt = 0;
            double cx, cy;

            while (xValues.next()) {
                cx = xValues.doubleValue();
                // Accumulates squared deviations of x and y around their own means.
                insqrt += (cx - results[0]) * (cx - results[0]);
            }
            while (yValues.next()) {
                cy = yValues.doubleValue();
                insqrt += (cy - results[1]) * (cy - results[1]);
            }

            insqrt *= (1.0 / n + 1.0 / b);
            // The pooled degrees of freedom are a + b - 2, with n standing in for a.
            free = b + n - 2; // total freedom
            insqrt /= free;
            
            double sqrdiff = Math.sqrt(insqrt);

            // Zero standard error
            if (sqrdiff == 0) {
                throw new FunctionException((byte) 1);
            }

            tvalue = (results[0] - results[1]) / sqrdiff; // two-sample equal
            // variance
        }

        // Two-sample unequal variance
        else {
            // Average error
            insqrt = vars[0] / n + vars[1] / b;
            double denominator = Math.sqrt(insqrt);
            tvalue = (results[0] - results[1]) / denominator;

            // Denominator of student distribution
            double numer1 = (vars[0]) / n + (vars[1]) / b;
            numer1 *= numer1;
            // Welch–Satterthwaite: df = (vx/n + vy/b)^2 / ((vx/n)^2/(n-1) + (vy/b)^2/(b-1)).
            double denom1 = (vars[0] / n) * (vars[0] / n) / (n - 1) + (vars[1] / b) * (vars[1] / b) / (b - 1);

            // Freedom
            free = numer1 / denom1;
        }

        // Transform to the upper tail cumulative distribution
        prob = BETADIST.regularizedBeta(0.5 * free, 0.5, free / (free + tvalue * tvalue));
        if (tails == 1) prob *= 0.5;

        if (Double.isInfinite(prob) || Double.isNaN(prob)) {
            throw new FunctionException((byte) 5);
        }

        return prob;
    }

    @Override
    public final int getArgCount() {

        return 1;
    }
}
