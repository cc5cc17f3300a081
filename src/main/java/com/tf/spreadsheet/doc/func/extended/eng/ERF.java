/*
 * Computes the Gauss error function numerically as 2/√π times the integral of e^(-t²) between two
 * non-negative limits. evaluate treats a single operand as the upper limit from 0, and two
 * operands as lower and upper limits. erf refines a piecewise integration until two successive
 * estimates agree. ERFC reuses erf.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Return the gauss error function.
 * 
 */
public class ERF extends BaseFunction {

    private static final double twoOverSqrtPi = 2d / Math.sqrt(Math.PI);
    // argument types;
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public ERF() {
        super();

        defaultValue = nullValue;
        
        argIndex = 6;
        paramCount = 1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getArgCount() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getParamTypes() {
        return argCounts;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] operands,
            int sheetIndex, int colIndex, int rowIndex, int externRefIndex, int refRelIndex,
            byte baseType, boolean gotSharedValue) {
        try {
            NumericArgument numOperand = getNumericArgument(book);
            numOperand.setOffsets(sheetIndex, colIndex, rowIndex, 0, 0);
            
            double lowerLimit;
            double upperLimit;
                        
            lowerLimit = numOperand.toDouble(operands[0]);
            
            // With two operands the integral runs from the first value to the second rather than
            // from 0.
            if (operands.length == 2 && !(operands[1] instanceof MissingArgument)) {
                upperLimit = numOperand.toDouble(operands[1]);
                return new Double(erf(lowerLimit, upperLimit));
            }
            
            // With one operand the integral runs from 0 to x; ERF(0) returns 0.
            return new Double(erf(0d, lowerLimit));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Return the gauss error function.
     * 
     * @param low
     *            the lower limit.
     * @param high
     *            the upper limit.
     * @return the gauss error function of the given arguments.
     */
    public static final double erf(double low, double high) throws FunctionException {
        // A negative limit on either side gives error code 5, so erf is only evaluated on
        // non-negative arguments.
        if (low < 0d || high < 0d) {
            throw new FunctionException((byte) 5);
        }
        
        // The eight weights in w are symmetric and sum to exactly 1, since each mirrored pair adds
        // to 0.5. Each section's estimate is therefore its width times a weighted average of eight
        // equally spaced samples, including both ends.
        int nEvals = 8;
        
        // quadrature weights
        double[] w = new double[] {.043460648d,
                                   .207002315d,
                                   .076562500d,
                                   .172974537d, 
                                   .172974537d,
                                   .076562500d, 
                                   .207002315d,
                                   .043460648d};
        double errorVal = 1.0E-10;

        double[] fx = new double[nEvals];
        double oldSum = 0d;
        // far from any estimate, so the first pass never counts as converged
        double sum = 10d;
        // Pass n splits [low, high] into n equal sections and samples 8n points, so total work
        // grows with the square of the pass count. If 999 passes never agree within errorVal,
        // error code 5 is thrown.
        for (int iSection = 1; iSection < 1000; iSection++) {
            oldSum = sum;
            sum = 0.0;

            // d is the section width and e is the spacing of the eight samples, which have seven
            // gaps, so sample 7 lands on the section's right end. If high is below low, d is
            // negative and so is the result.
            double d = (high - low) / (double) iSection;
            double e = d / (double) (nEvals - 1);

            for (int i = 1; i < iSection + 1; i++) {

                double gaussIntegral = 0.0;

                for (int j = 0; j < nEvals; j++) {
                    double x2 = low + d * (double) (i - 1) + e * (double) j;
                    fx[j] = Math.exp(-(x2 * x2));
                    gaussIntegral += w[j] * d * fx[j];
                }

                sum += gaussIntegral;
            }

            // With low = high = 0, pass one sums 0, which is far from the starting 10; pass two
            // sums 0 again and 0 is returned.
            if (Math.abs(oldSum - sum) < errorVal) {
                return twoOverSqrtPi * sum;
            }
        }
        throw new FunctionException((byte) 5);
    }
}
