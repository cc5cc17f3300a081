/*
 * Computes a sample standard deviation for a spreadsheet formula. evaluate passes the first
 * parameter to an ArgumentCollector, which yields a double array, and sampleStdDev reduces that
 * array through its sum and sum of squares. Failures inside the calculation surface as
 * FunctionException codes, which evaluate turns into ErrorValue results, while any other Throwable
 * is logged and reported as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class STDS extends BaseFunction {

    private static final int[] argTypes = { 6 };

    public STDS()
    {
        this.argIndex = 4;
    }

    @Override
    public final int[] getArgumentTypes() {

        return STDS.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {

            ArgumentCollector ac = getFirstCollector(workbook);
            
            // Only params[0] is handed to the collector; its evaluate then returns the collected
            // numbers as the array that sampleStdDev consumes.
            ac.setArg(col, params[0]);
            double[] r = ac.evaluate();

            return new Double(sampleStdDev(r));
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
     * Returns the sample standard deviation of the array of numbers specified
     * by 'values'.
     * 
     * @param values
     *            a list of double values
     * @return the sample standard deviation of the array of numbers
     * @throws FunctionException
     *             with error code 5 if the result is infinite or NaN
     */
    private static synchronized double sampleStdDev(final double[] values)
            throws FunctionException {
        double sum = SUM.sumArray(values);
        double sumSq = SUMSQ.sumSquares(values);

        // Uses the one-pass form (nΣx² − (Σx)²) / (n(n−1)); for {2,4,4,4,5,5,7,9}, n = 8, Σx = 40
        // and Σx² = 232, giving 256 / 56 ≈ 4.571 and a result of about 2.138.
        double stdDev = Math.sqrt((values.length * sumSq - sum * sum)
                / ((double) values.length * (values.length - 1)));

        // With fewer than two values the denominator is zero, so the quotient is NaN or infinite
        // and this check turns it into code 5.
        if (Double.isInfinite(stdDev) || Double.isNaN(stdDev)) {
            throw new FunctionException((byte) 5);
        }

        return stdDev;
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
