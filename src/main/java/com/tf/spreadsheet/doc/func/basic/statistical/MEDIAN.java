/*
 * Computes the median of the numeric values collected from all arguments. The values are gathered
 * into a double array through the first ArgumentCollector, sorted, and the result is the middle
 * element or the mean of the two middle elements. An empty collection raises a FunctionException,
 * which is returned as an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.statistical.DoubleSorter;

public class MEDIAN extends BaseFunction {
    private static final int[] argKinds = {6};

    public MEDIAN() {
        this.defaultType = 1;
        this.argIndex = 5;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argKinds;
    }

    @Override
    protected final Object evaluate(Workbook wrk, Object[] args, int row, int col,
            int targetRow, int targetCol, int dataRow, byte valueType,
            boolean isArrayFunction) {
        try {
            ArgumentCollector collector = this.getFirstCollector(wrk);

            collector.setArgs(row, args, 0, 0);
            collector.setIgnoreText(true);
            double[] values = collector.evaluate();
            // Without this check, an empty array would give av 0, take the even branch, and read
            // values[-1].
            if (values.length == 0) {
                throw new FunctionException((byte) 5);
            }

            values = DoubleSorter.sort(values);
            // av is half the count and has no fraction only for an even count. With 4 values av is
            // 2.0 and i is 2, so the result is (values[1]+values[2])/2. With 5 values av is 2.5
            // and i is 2, so the result is values[2].
            final double av = (double)values.length / 2.0;
            final int i = (int)av;
            // even count: average of the two middle values
            final double median = (Math.abs(av - (double)i) < 1e-7) ? (values[i - 1] + values[i]) / 2.0 : values[i];
            final Double result = new Double(median);
            return FormulaValues.isArrayMode(valueType) ? new Object[][]{new Object[]{result}} : (Object)result;
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }

    public final int getArgCount() {
        return 1;
    }

    public final boolean isVolatile() {
        return true;
    }

    public final boolean isScalar() {
        return false;
    }
}
