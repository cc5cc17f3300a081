/*
 * Computes a quartile of a set of numbers. evaluate collects the first argument into a double
 * array and turns the second argument into an integer quartile index. quartile then sorts the
 * values and interpolates linearly at the point quart/4 of the way through them. A
 * FunctionException becomes an ErrorValue carrying its code; any other throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValues;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class QUARTILE extends BaseFunction
{
    public QUARTILE()
    {
        this.defaultType = 1;
        this.argIndex = 42;
        this.paramCount = 1;
    }

    private static final int[] paramTypes =
    { 3, 1 };

    @Override
    public final int[] getArgumentTypes()
    {
        return paramTypes;
    }

    @Override
    public final Object[][] toArrayParams(Object params[])
    {
        return FormulaValues.createArrayFromArgs(this, params);
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] params,
        int session, int cell, int row, int sheetIndex, int sharedCount,
        byte type, boolean isIntersection)
    {
        try
        {
            ArgumentCollector ac = getFirstCollector(book);
            ac.setArg(session, params[0]);
            double[] input = ac.evaluate();

            NumericArgument na = getNumericArgument(book);
            na.apply(session, cell, row);
            double d = na.toDouble(params[1]);
            int k = toInt(Double.valueOf(d));

            return new Double(quartile(input, k));
        }
        catch (FunctionException ex)
        {
            return new ErrorValue(ex.m_error);
        }
        catch (Throwable ee)
        {
            TFLog.debugWithThrowable(Category.CALC, ee.getMessage(), ee);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Rejects empty input, more than 8191 values, or a quartile outside 0 to 4 with error code 5.
     * Being static synchronized, calls from different threads run one at a time on the class lock.
     */
    private static synchronized double quartile(double[] input, int quart)
        throws FunctionException
    {
        if (input.length == 0 || input.length > 8191)
        {
            throw new FunctionException((byte) 5);
        }
        if (quart < 0 || quart > 4)
        {
            throw new FunctionException((byte) 5);
        }

        double[] vals = DoubleSorter.sort(input);
        // p is the zero-based position in the sorted values, k its whole part and proportion its
        // fraction; for 4 values and quart 1, p = 0.75, so the result is vals[0]*0.25 +
        // vals[1]*0.75.
        double p = quart * 0.25 * (vals.length - 1);
        int k = (int) p;
        double ret;

        double proportion = p - k;

        // When p lands on the last index (quart 4, or a single value where p is 0) there is no
        // vals[k+1] to read, so the last value is returned directly.
        if (Math.abs(p - (vals.length - 1)) < 1e-06)
        {
            ret = vals[vals.length - 1];
        }
        else
        {
            // linear interpolation between the two neighbouring values
            ret = vals[k] * (1 - proportion) + vals[k + 1] * proportion;
        }

        if (Double.isInfinite(ret) || Double.isNaN(ret))
        {
            throw new FunctionException((byte) 5);
        }
        return ret;
    }

    @Override
    public final int getArgCount()
    {
        return 1;
    }
}
