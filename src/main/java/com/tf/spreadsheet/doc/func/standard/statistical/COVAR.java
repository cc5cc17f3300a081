/*
 * Computes the covariance of two equally sized sets of numbers. Each argument is collected
 * separately into a RangeArg with one shared ArgumentCollector, and covariance then walks both in
 * step and averages the products of their deviations from the means. A FunctionException code is
 * passed through as an error value, and any other throwable is logged and mapped to error code 2.
 */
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
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

public class COVAR extends BaseFunction {
	
	private static final int[] argTypes = new int[] { 2, 2 };

    public COVAR() {
        super();
        argIndex = 9;
        defaultType = 1;
        defaultValue = zeroValue;
        paramCount = 17;
    }

    @Override
    public final int[] getArgumentTypes() {
    	return argTypes;
    }

    @Override
	protected final Object evaluate(Workbook wb, Object[] args, int i, int j, int k, int m, int l, byte mode, boolean flag) {
        try {
            ArgumentCollector argumentcollector = getFirstCollector(wb);
            argumentcollector.apply(i, 1073742848, 16777473);
            // Both settings are applied before either argument is collected, so the two ranges are
            // gathered under the same collector configuration.
            argumentcollector.setStrictMode(true);
            // Each argument is wrapped in its own one-element array, so the two RangeArg results
            // stay separate and can be paired position by position.
            RangeArg rangearg = FunctionArgs.evaluateArgsWithFallback(wb, i, new Object[] {args[0]}, argumentcollector, null);
            RangeArg rangearg1 = FunctionArgs.evaluateArgsWithFallback(wb, i, new Object[] {args[1]}, argumentcollector, null);
            return new Double(covariance(rangearg, rangearg1));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Calculates the covariance.
     * 
     * @param rangearg1
     *        the numeric elements of the first range.
     * @param rangearg2
     *        the numeric elements of the second range.
     * @return the covariance of the elements.
     * @throws FunctionException
     *         thrown if the ranges don't contain the same number of elements,
     *         are empty or the result is not a finite number.
     */
    private static double covariance(RangeArg rangearg1, RangeArg rangearg2) throws FunctionException {
        // Ranges of different sizes cannot be paired, so they raise error code 6 before any sums
        // are taken.
        if (rangearg1.size() != rangearg2.size()) {
            throw new FunctionException((byte) 6);
        }
        double diff = 0.0D;
        double means[] = new double[2];
        // The means array is passed to AVERAGE.normalizeSums, and its returned count is the
        // divisor at the end. means[0] and means[1] are then used as the centres of the first and
        // second range.
        int count = AVERAGE.normalizeSums(rangearg1, rangearg2, means);
        if ((rangearg1.size() == 0) || (rangearg2.size() == 0)) {
            throw new FunctionException((byte) 1);
        }

        ValueIterator valiterator = rangearg1.valueIterator();
        ValueIterator valiterator1 = rangearg2.valueIterator();
        
        // A pair is dropped whenever either of its values raises SkipException. Example: if the
        // means are 2 and 4 for x = 1, 2, 3 and y = 2, 4, 6, the products are 2, 0 and 2, so diff
        // is 4.
        while (valiterator.next()) {
            valiterator1.next();
            double value;
            try {
                value = valiterator.doubleValue();
            } catch (SkipException skipexception) {
                // keep the second range in step with the first one
                try {
                    valiterator1.doubleValue();
                } catch (SkipException skipexception1) {
                }
                continue;
            }
            double value1;
            try {
                value1 = valiterator1.doubleValue();
            } catch (SkipException e) {
                continue;
            }
            diff += (value - means[0]) * (value1 - means[1]);
        }
        if (Double.isInfinite(diff) || Double.isNaN(diff)) {
            throw new FunctionException((byte) 5);
        }
        // Dividing by count rather than by count minus one gives the population form, so with
        // count 3 the example above returns 4 / 3, about 1.333.
        return diff / count;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }
}
