/*
 * Computes a population variance. evaluate gathers every formula parameter, with references and
 * arrays included, into a RangeArg and passes it to the RangeArg overload of populationVariance. A
 * second, public overload does the same for a plain double array. Both overloads use the sum and
 * the sum of squares, reject an empty input with code 1 and reject a non-finite result with code
 * 5.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;
import lombok.SneakyThrows;

public class VARP extends BaseFunction {

    private static final int[] argTypes = { 6 };

    public VARP()
    {
        this.defaultType = 1;
        this.argIndex = 98;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {

        return VARP.argTypes;
    }
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] params, int col, int row, int width, int height,
            int originCol, byte paramClass, boolean forDefinedName) {

        try {
            ArgumentCollector argCollector = getFirstCollector(workbook);
            
            // Unlike VARA, this collector is set up with apply(col, 0, 0) rather than setArgs, and
            // it is then switched to include references and arrays before evaluateArgs uses it.
            argCollector.apply(col, 0, 0);
            argCollector.setIncludeReferences(true);
            argCollector.setIncludeArrays(true);
            
            RangeArg r = FunctionArgs.evaluateArgs(workbook, col, params, argCollector);
            return new Double(populationVariance(r));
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
     * Returns the population variance of the given values.
     * 
     * @param values
     *            a list of double values
     * @return the population variance
     * @throws FunctionException
     *             with error code 1 if there are no values, 5 if the result is
     *             infinite or NaN
     */
    public static final synchronized double populationVariance(final double[] values)
            throws FunctionException {

        // Both sums are taken before the empty check, so sumArray and sumSquares also run on an
        // empty array.
        double sum = SUM.sumArray(values);
        double sumSq = SUMSQ.sumSquares(values);

        if (values.length == 0) throw new FunctionException((byte) 1);
        // Uses (nΣx² − (Σx)²) / n²; for {1, 2, 3}, Σx = 6 and Σx² = 14, so (42 − 36) / 9 ≈ 0.667.
        double result = (values.length * sumSq - sum * sum)
                / ((double) values.length * values.length);

        if (Double.isInfinite(result) || Double.isNaN(result)) throw new FunctionException(
                (byte) 5);

        return result;
    }

    /**
     * Returns variance of the values specified by the RangeArg.
     * 
     * @param range
     *            A RangeArg with values to calculate the variance on
     * @return The variance of the specified set of values.
     */
    @SneakyThrows
    public static final synchronized double populationVariance(RangeArg range) {

        // @SneakyThrows lets the checked FunctionException leave this method without a throws
        // clause, and the exception still reaches the FunctionException catch in evaluate
        // unchanged.
        double sum = SUM.sumRange(range);
        double sumSq = SUMSQ.sumSquaresRange(range);
        // The count comes from the range itself rather than from the summed values, and a zero
        // count is checked only after both sums have run.
        int count = range.getCount();
        if (count == 0) throw new FunctionException((byte) 1);

        double result = (count * sumSq - sum * sum) / ((double) count * count);

        if (Double.isInfinite(result) || Double.isNaN(result)) throw new FunctionException(
                (byte) 5);

        return result;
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
