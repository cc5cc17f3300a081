/*
 * Computes the arithmetic mean of a spreadsheet function's arguments and offers standalone mean
 * helpers. The instance evaluate creates a fresh AverageAccumulator and passes it to the static
 * evaluate, which walks every argument. Cell ranges and multi-range regions are fed cell by cell
 * into the accumulator through RangeEvaluator.evaluateRange, inline arrays are summed in place,
 * and other scalars are converted to numbers. The accumulator's sum and count are merged with the
 * locally gathered totals only after the loop, so a single division produces the result. mean,
 * meanOfRange and normalizeSums apply the same empty and non-finite checks to plain arrays and
 * RangeArg inputs.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.CVRegion;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.formula.ValueIterator;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.RangeEvaluator;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import lombok.SneakyThrows;

public class AVERAGE extends BaseFunction {
    public AVERAGE() {
        super.defaultType = 1;
        super.argIndex = 102;
        super.paramCount = 1;
        this.evaluator = new RangeEvaluator();
    }

    public final boolean requiresReferenceArguments() {
        return false;
    }

    @Override
    public final int getResultType() {
        return 1;
    }

    public final boolean isVariableArguments() {
        return true;
    }

    @Override
    public final int[] getArgumentTypes() {
        return AVERAGE.argumentTypes;
    }

    @Override
    protected final Object evaluate(
            final Workbook wb, final Object[] params, final int sI, final int pR, final int pC, final int aR, final int aC,
            final byte mode, final boolean isArrayMode) {
        // A new accumulator per call is needed because the static evaluate reads its sum and count
        // at the end, so reusing one would mix in cells from earlier evaluations.
        final AverageAccumulator v = new AverageAccumulator();
        return evaluate(this.evaluator, v, wb, params, sI, mode);
    }

    // Inline arrays are summed here; cell ranges are fed into the accumulator.
    public static Object evaluate(
            final RangeEvaluator evaluator, final AverageAccumulator v, final Workbook wb, final Object[] params, final int sI, final byte mode) {
        try {
            // Scratch pair for inline arrays: index 0 holds the running sum and index 1 the number
            // of numeric elements. It is reset for each array argument, so each array's totals are
            // added to total and count exactly once.
            final double[] stats = new double[2];
            final boolean localizedFormula = wb.getSettings().isLocalizedFormula();
            int count = 0;
            double total = 0.0;
            for (int i = 0; i < params.length; ++i) {
                Object current = params[i];
                if (current instanceof ArrayValue) {
                    current = ((ArrayValue)current).getValue();
                }
                if (current instanceof CVRegion) {
                    final CVRegion cvRegion = (CVRegion)current;
                    for (int j = 0; j < cvRegion.getRangeCount(); ++j) {
                        RangeEvaluator.evaluateRange(wb, sI, cvRegion.getRange(j), v);
                    }
                }
                else if (current instanceof CellRange && !(current instanceof ReferenceToken)) {
                    final CellRange range = (CellRange)current;
                    RangeEvaluator.evaluateRange(wb, sI, range, v);
                }
                else if (current instanceof Object[][]) {
                    final Object[][] vals = (Object[][])current;
                    stats[0] = 0.0;
                    stats[1] = 0.0;
                    for (int j = 0; j < vals.length; ++j) {
                        for (int k = 0; k < vals[j].length; ++k) {
                            final Object element = vals[j][k];
                            // Only Number elements are averaged. A reference token aborts with its
                            // type code as the error, a nested Object[] row is scanned one level
                            // deeper, and anything else is skipped.
                            if (element instanceof Number) {
                                final double[] array = stats;
                                final int n = 0;
                                array[n] += ((Number)element).doubleValue();
                                final double[] array2 = stats;
                                final int n2 = 1;
                                ++array2[n2];
                            }
                            else if (element instanceof ReferenceToken) {
                                final byte y = ((ReferenceToken)element).getTypeCode();
                                throw new FunctionException(y);
                            }
                            else {
                                if (!(element instanceof Object[])) {
                                    continue;
                                }
                                final Object[] ele = (Object[])element;
                                for (int l = 0; l < ele.length; ++l) {
                                    if (ele[l] instanceof Number) {
                                        final double[] array3 = stats;
                                        final int n3 = 0;
                                        array3[n3] += ((Number)ele[l]).doubleValue();
                                        final double[] array4 = stats;
                                        final int n4 = 1;
                                        ++array4[n4];
                                    }
                                    else {
                                        if (!(ele[l] instanceof ReferenceToken)) {
                                            continue;
                                        }
                                        final byte y2 = ((ReferenceToken)ele[l]).getTypeCode();
                                        throw new FunctionException(y2);
                                    }
                                }
                            }
                        }
                    }
                    total += stats[0];
                    count += (int)stats[1];
                }
                else {
                    // A MissingArgument adds to neither total nor count, so it does not lower the
                    // mean.
                    if (current instanceof MissingArgument) {
                        continue;
                    }
                    // Every other scalar counts once after conversion. For arguments 2 and 4 plus
                    // a range whose accumulator holds sum 6 over 2 cells, total is 12 and count is
                    // 4, giving 3.
                    total += ValueConverter.toNumber(wb, localizedFormula, false, current);
                    ++count;
                }
            }
            total += v.getSum();
            count += (int)v.getCount();
            // When nothing numeric was seen, error code 1 is thrown instead of dividing by zero.
            if (count == 0) {
                throw new FunctionException((byte)1);
            }
            double result = total / count;
            // A sum that overflows, such as 1e308 + 1e308, becomes infinite and is reported as
            // error code 5.
            if (Double.isInfinite(result) || Double.isNaN(result)) {
                throw new FunctionException((byte)5);
            }
            Object resultObj = new Double(result);
            if (FormulaValues.isArrayMode(mode)) {
                resultObj = new Object[][] { { resultObj } };
            }
            return resultObj;
        }
        catch (FunctionException ex2) {
            final byte errCode = ex2.m_error;
            return new ErrorValue(errCode);
        }
        catch (Throwable ex) {
            TFLog.debugWithThrowable(Category.CALC, ex.getMessage(), ex);
            return new ErrorValue((byte)2);
        }
    }

    /**
     * Averages a plain array by summing all entries. It throws error code 1 for an empty array and
     * error code 5 for a non-finite mean; for {1, 2, 6} the result is 9 / 3 = 3.
     */
    public static double mean(final double[] numbers) throws FunctionException {
        double total = 0.0;
        for (int i = 0; i < numbers.length; ++i) {
            total += numbers[i];
        }
        if (numbers.length == 0) {
            throw new FunctionException((byte)1);
        }
        final double result = total / numbers.length;
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte)5);
        }
        return result;
    }

    @SneakyThrows
    public static double meanOfRange(final RangeArg xRange) {
        final ValueIterator iter = xRange.getValueIterator();
        double total = 0.0;
        int validCount = 0;
        while (iter.hasNext()) {
            try {
                final double x = iter.nextDouble();
                total += x;
                ++validCount;
            }
            catch (SkipException ex) {}
        }
        xRange.setValidCount(validCount);
        if (validCount == 0) {
            throw new FunctionException((byte)1);
        }
        final double result = total / validCount;
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte)5);
        }
        return result;
    }

    /**
     * Turns the two figures that SUM.sumPairedRanges leaves in stats into means by dividing each
     * by the returned pair count; for stats {10, 20} over 4 pairs they become {2.5, 5.0}. A zero
     * count throws error code 1, and a non-finite value in either slot throws error code 5.
     */
    public static int normalizeSums(final RangeArg xRange, final RangeArg yRange, final double[] stats) throws FunctionException {
        final int count = SUM.sumPairedRanges(xRange, yRange, stats);
        if (count == 0) {
            throw new FunctionException((byte)1);
        }
        final double[] array = stats;
        final int n = 0;
        array[n] /= count;
        final double[] array2 = stats;
        final int n2 = 1;
        array2[n2] /= count;
        if (Double.isInfinite(stats[0]) || Double.isNaN(stats[0]) || Double.isInfinite(stats[1]) || Double.isNaN(stats[1])) {
            throw new FunctionException((byte)5);
        }
        return count;
    }

    private RangeEvaluator evaluator;
    private static final int[] argumentTypes = { 6 };
}
