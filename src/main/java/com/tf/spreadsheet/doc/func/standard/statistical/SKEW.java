/*
 * Computes the sample skewness of the values in its arguments. evaluate gathers them into a
 * RangeArg and rejects fewer than three with error code 1. skewness takes the mean and the sample
 * standard deviation from the basic AVERAGE and STDEV functions, then makes one pass summing the
 * cubed standardized deviations. Errors raised along the way become ErrorValue results.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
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
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;

public class SKEW extends BaseFunction
{
    public SKEW()
    {
        this.defaultType = 1;
        this.argIndex = 5;
        this.paramCount = 1;
    }

    private static final int[] paramTypes =
    { 6 };

    @Override
    public final int[] getArgumentTypes()
    {
        return paramTypes;
    }

    @Override
    protected final Object evaluate(Workbook book, Object[] params,
        int session, int cell, int col, int type, int sharedCount,
        byte valueType, boolean isIntersection)
    {
        try
        {
            RangeArg r;
            ArgumentCollector ac = getFirstCollector(book);
            ac.apply(session, 0, 0);
            ac.setIgnoreText(true);

            r = FunctionArgs.evaluateArgs(book, session, params, ac);


            if (r.getCount() < 3)
            {
                return new ErrorValue((byte) 1);
            }

            return new Double(skewness(r));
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
     * count comes from the range itself, while the summing loop covers only values the iterator
     * yields without a SkipException. A zero standard deviation gives error code 1 instead of a
     * division by zero.
     */
    private static double skewness(RangeArg input) throws FunctionException
    {
        double mean = AVERAGE.meanOfRange(input);
        int count = input.getCount();
        if (count < 3)
        {
            throw new FunctionException((byte) 1);
        }

        double sum = 0.0;
        double stdev = STDEV.sampleStdDevOfIterator(input);
        if (stdev == 0.0)
        {
            throw new FunctionException((byte) 1);
        }

        ValueIterator it = input.getIterator();
        while (it.next())
        {
            try
            {
                double diff = it.getDouble() - mean;
                double e = Math.pow(diff / stdev, 3);
                sum += e;
            }
            catch (SkipException e)
            {
            }
        }

        // Applies the factor n/((n−1)(n−2)); casting count − 1 to double first keeps the product
        // out of int arithmetic. For 1, 2, 6: mean 3, s = √7 ≈ 2.6458, the cubed standardized
        // deviations sum to 18/(7√7) ≈ 0.9719, and times 3/2 that gives ≈ 1.4579.
        sum *= (double)(count) / ((double) (count - 1) * (count - 2));
        if (Double.isInfinite(sum) || Double.isNaN(sum))
        {
            throw new FunctionException((byte) 5);
        }

        return sum;
    }

    @Override
    public final int getArgCount()
    {
        return 1;
    }

    @Override
    public final boolean isVolatile()
    {
        return true;
    }

    @Override
    public final boolean isScalar()
    {
        return false;
    }
}
