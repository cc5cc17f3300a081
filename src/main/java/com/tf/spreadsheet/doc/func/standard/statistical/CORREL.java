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

/**
 * Returns the coefficient of correlation using the population method.
 */
public class CORREL extends BaseFunction {
    
    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////
    
    /**
     * The constructor of the function.
     */
    public CORREL() {
        defaultType = 1;
        defaultValue = nullValue;
        argIndex = 2;
        paramCount = 17;
    }
    
    ///////////////////////////////////////////////////////////////////////
    // Function Overriding Methods
    ///////////////////////////////////////////////////////////////////////
    
    /**
     * Returns the cost of the function.
     * @return the cost of the function.
     */
    public final int getCost() {
        return 1;
    }
    
    /** The array of the parameter types. */
    private static final int[] paramTypes = new int[] {2, 2};
    
    /**
     * Returns the type information about the parameters of the function.
     * @return the type information about the parameters of the function.
     */
    @Override
    public final int[] getArgumentTypes() {
        return paramTypes;
    }
    
    /** @inheritDoc */
    @Override
    protected final Object evaluate(Workbook wb, Object[] params, int row, int col, int sheet, int extIndex, int extPoolIndex, byte extRow,
            boolean forCalculation) {
        try {
            ArgumentCollector collector = getFirstCollector(wb);
            // Both ranges go through the same collector, so they share the skipping rules.
            collector.apply(row, 1073742852, 16777473);
            collector.invalidateDE(true);
            RangeArg ref1 = FunctionArgs.evaluateArgsWithFallback(wb, row, new Object[] {params[0]},
                    collector, null);
            RangeArg ref2 = FunctionArgs.evaluateArgsWithFallback(wb, row, new Object[] {params[1]},
                    collector, null);
            
            // calculate: r = covariance / sxy
            double covariance = covariance(ref1, ref2);
            double[] s = new double[2];
            STDEVP.populationStdevPairs(ref1, ref2, s);

            // A constant series has zero deviation, which would make r undefined, so it gives
            // error code 1.
            if (s[0] == 0.0 || s[1] == 0.0) {
                throw new FunctionException((byte) 1);
            }

            // r = cov / (sx * sy), using population forms for both, so the factors of n cancel.
            double r = covariance / (s[0] * s[1]);

            // checking valid value
            if (Double.isInfinite(r) || Double.isNaN(r)) {
                throw new FunctionException((byte) 5);
            }

            return new Double(r);
        }
        catch (FunctionException e) {
            byte error = e.m_error;
            return new ErrorValue(error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Finds the covariance of two sets of values. This is the average of the products of the paired
     * deviations.
     * 
     * @param ref1
     *            First array of the values.
     * @param ref2
     *            Second array of the values.
     * @return The covariance.
     * @throws FunctionException
     */
    public static synchronized double covariance(RangeArg ref1, RangeArg ref2) throws FunctionException {
        double sum = 0;
        double[] avgs = new double[2];
        
        // get averages from both references
        int count = AVERAGE.normalizeSums(ref1, ref2, avgs);
        
        // if ranges are not the same size, let's raise an exception
        if (ref1.size() != ref2.size()) {
            throw new FunctionException((byte) 6);
        }
        
        ValueIterator itr1 = ref1.iterator();
        ValueIterator itr2 = ref2.iterator();
        // Both iterators advance together to keep the pairs aligned. When the first value is
        // skipped, the second value is still read so that the two sides stay in step.
        while (itr1.advance()) {
            itr2.advance();
            double v1;
            try {
                v1 = itr1.value();
            } catch (SkipException se) {
                // the paired value is still read before skipping
                try {
                    itr2.value();
                } catch (SkipException se2) {
                    // skipped as well
                }
                continue;
            }
            try {
                double v2 = itr2.value();
                
                sum += ((v1 - avgs[0]) * (v2 - avgs[1]));
            } catch (SkipException se) {
                // count only values from the predetermined count, others are skipped
            }
            
        }
        
        // restore sizes of ranges
        ref1.setSize(count);
        ref2.setSize(count);
        
        // A count of 0 yields NaN or infinity, which the caller turns into error code 5.
        return sum / count;
    }

    /** Whether the function takes its array arguments as a whole. */
    public final boolean acceptsArrayArguments() {
        return true;
    }

    /** Whether the function is evaluated element by element over array arguments. */
    public final boolean expandsArrayArguments() {
        return false;
    }
}
