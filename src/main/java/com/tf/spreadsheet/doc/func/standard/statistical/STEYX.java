package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class STEYX extends BaseFunction {

    private static final int[] argTypes = {2, 2};

    public STEYX()
    {
        this.defaultType = 1;
        this.defaultValue = nullValue;
        this.argIndex = 9;
        this.paramCount = 17;
    }

    @Override
    public final int[] getArgumentTypes() {

        return STEYX.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {

            ArgumentCollector argCollector = getFirstCollector(workbook);
            argCollector.apply(col, 1073742852, 16777473);
            
            RangeArg y = FunctionArgs.evaluateArgs(workbook, col, new Object[] { params[0] }, argCollector);
            RangeArg x = FunctionArgs.evaluateArgs(workbook, col, new Object[] { params[1] }, argCollector);

            // throw error if argument arrays are unequal in size
            if (y.getCount() != x.getCount()) {
                return new ErrorValue((byte) 6);
            }

            return new Double(standardError(y, x));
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
     * Computes the standard error of the predicted y-value for each x in the
     * regression.
     * 
     * @param y
     *            the dependent array or range of data.
     * @param x
     *            the independent array or range of data.
     * @return the standard error
     * @throws FunctionException
     *             with error code 1 if there are too few points or x has no
     *             variance, 5 if the result is infinite or NaN
     */

    private static synchronized double standardError(RangeArg y, RangeArg x)
            throws FunctionException {
        double[] results = new double[2];
        // results[0] receives the x sum and results[1] the y sum, and n is the number of pairs
        // counted.
        int n = SUM.sumPairedRanges(x, y, results);

        // At least three pairs are needed because the formula divides by n*(n-2); n == 0 is
        // already covered by n <= 2.
        if (n == 0 || n <= 2)
            throw new FunctionException((byte) 1);

        double[] sumOfSquares = new double[2];
        // Index 0 holds the sum of x squared and index 1 the sum of y squared, matching the order
        // of results.
        SUMSQ.sumSquaresPairs(x, y, sumOfSquares);

        // find sum(xy)
        double sumOfXY = 0;

        ValueIterator vi1 = x.valueIterator();
        ValueIterator vi2 = y.valueIterator();

        while (vi1.next()) {
            // The y iterator is advanced once per x step so both stay on the same pair, even when
            // a value is skipped.
            vi2.next();
            double xValue;
            try {
                xValue = vi1.doubleValue();
            }
            catch (SkipException ignore) {
                // still read the paired y value
                try {
                    // A skipped x still consumes its y value, so the two iterators cannot drift
                    // apart.
                    vi2.doubleValue();
                }
                catch (SkipException ignoreToo) {
                }
                continue;
            }
            try {
                sumOfXY += xValue * vi2.doubleValue();
            }
            catch (SkipException ignore) {
            }
        }

        // n * sum(y^2) - sum(y)^2, which is n^2 times the population variance of y.
        double numerator = sumOfSquares[1] * n - results[1] * results[1];

        // throw error if the denominator would be 0 (x has no variance)
        if (Math.abs(sumOfSquares[0] * n - results[0] * results[0]) < 1e-06) {
            throw new FunctionException((byte) 1);
        }

        double denominator = (double) n * (n - 2);
        // Computes sqrt((Syy - Sxy^2 / Sxx) / (n*(n-2))), where S terms are the n-scaled sums of
        // squares and cross products.
        double standardError = Math.sqrt(1.0 / denominator
                * (numerator - Math.pow(sumOfXY * n - results[0]
                * results[1], 2)
                / (n * sumOfSquares[0] - results[0] * results[0])));

        if (Double.isInfinite(standardError) || Double.isNaN(standardError)) {
            throw new FunctionException((byte) 5);
        }

        return standardError;
    }

    @Override
    public final boolean isScalar() {

        return false;
    }

    @Override
    public final int getArgCount() {

        return 1;
    }

    @Override
    public final boolean isVolatile() {

        return true;
    }
}
