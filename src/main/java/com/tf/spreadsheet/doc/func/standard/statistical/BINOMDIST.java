package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Following scheme:
 * BINOMDIST(number_s, trials, probability_s, cumulative)
 *
 */
public class BINOMDIST extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public BINOMDIST() {
        defaultType = 1;
        argIndex = 35;
        paramCount = 9;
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
    private static final int[] paramTypes = new int[] {
        1,
        1,
        1,
        1
    };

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
            NumericArgument NumericArgument = getNumericArgument(wb);
            NumericArgument.apply(row, col, sheet); 
            // Counts are truncated to integers before validation.
            int k = toInt(Double.valueOf(NumericArgument.toDouble(params[0])));
            int n = toInt(Double.valueOf(NumericArgument.toDouble(params[1])));
            double p = NumericArgument.toDouble(params[2]);
            BoolArgFunction boolArgument = getBoolArgument(wb);
            boolArgument.apply(row, col, sheet);
            boolean cumulative = boolArgument.toBoolean(params[3]);
            
            double binomDist = binomialCdf(k, n, p, cumulative);
            return new Double(binomDist);
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue ((byte) 2);
        }
    }
    
    /**
     * Returns the probability that a variable follows the binomial distribution.
     * 
     * @param k Number of successful trials.
     * @param n Number of total trials.
     * @param p Probability of successful trial.
     * @param cumulative True for the cumulative distribution, false for the probability of exactly k successes.
     * @return Probability.
     * @throws FunctionException
     */
    private static double binomialCdf(int k, int n, double p, boolean cumulative) throws FunctionException {
        // check be valid parameters
        if (k < 0L || n < k || p < 0 || p > 1) {
            throw new FunctionException((byte) 5);
        }
        
        // calculate
        double binomialDistr = 0.0d;
        // The non-cumulative case sums only the single term at k; the cumulative case sums terms 0
        // through k.
        int maxK = !cumulative ? k : 0;
        for (int index = maxK; index <= k; index++) {
            // Each term is C(n, index) * p^index * (1 - p)^(n - index). For example, k = 1, n = 2,
            // p = 0.5 gives 0.5.
            double subValue = Binomial.binomialCoefficient(index, n) * Math.pow(p, index) * Math.pow((1 - p), (n - index));
            binomialDistr += subValue;
        }
        
        // check infinite
        if (Double.isInfinite(binomialDistr) || Double.isNaN(binomialDistr)) {
            throw new FunctionException((byte) 5);
        }
        
        return binomialDistr;
    }
}
