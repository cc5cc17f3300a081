/*
 * Computes the square of the correlation coefficient of two ranges. evaluate uses one configured
 * argument collector to evaluate each argument into a RangeArg, and rSquared walks both ranges in
 * step. It accumulates count, Σxy, Σx², Σy², Σx and Σy over the pairs where both sides yield a
 * number. A pair where either value raises SkipException is left out of every sum. Failures come
 * back as ErrorValue objects, with unexpected throwables logged and mapped to error code 2.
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

public class RSQ extends BaseFunction
{
    public RSQ()
    {
        this.defaultType = 1;
        this.defaultValue = nullValue;
        this.argIndex = 9;
        this.paramCount = 17;
    }

    private static final int[] paramTypes = new int[]
    {
        2, 2
    };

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
            ArgumentCollector ac = getFirstCollector(book);
            ac.apply(session, 1073742852, 16777473);
            ac.setIgnoreText(true);

            // The same collector serves both arguments, evaluated one after the other, each
            // wrapped in its own one-element array.
            RangeArg x = FunctionArgs.evaluateArgsWithFallback(book, session,
                new Object[]
                {
                    params[0]
                }, ac, null);
            RangeArg y = FunctionArgs.evaluateArgsWithFallback(book, session,
                new Object[]
                {
                    params[1]
                }, ac, null);

            return new Double(rSquared(x, y));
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
     * An empty range gives error code 1 and ranges with different counts give error code 6, both
     * before any iteration. The loop is driven by the y iterator and advances the x iterator once
     * per step, so the i-th element of one range is paired with the i-th of the other.
     */
    private static double rSquared(RangeArg xvals, RangeArg yvals)
        throws FunctionException
    {
        if (xvals.getCount() == 0 || yvals.getCount() == 0)
        {
            throw new FunctionException((byte) 1);
        }
        if (xvals.getCount() != yvals.getCount())
        {
            throw new FunctionException((byte) 6);
        }

        int count = 0;
        double t = 0.0, s1 = 0.0, s2 = 0.0, s3 = 0.0, s4 = 0.0;

        ValueIterator yit = yvals.getIterator();
        ValueIterator xit = xvals.getIterator();
        while (yit.next())
        {
            xit.next();

            try
            {
                double x = yit.getDouble();

                try
                {
                    double y = xit.getDouble();
                    t += x * y;
                    s1 += x * x;
                    s2 += y * y;
                    s3 += x;
                    s4 += y;
                    count++;
                }
                catch (SkipException ex2)
                {
                }
            }
            catch (SkipException ex)
            {
                // consume the paired value so both iterators stay in step
                try
                {
                    xit.getDouble();
                }
                catch (SkipException ex2)
                {
                }
            }
        }

        // dd is the product of n·Σx² − (Σx)² and n·Σy² − (Σy)²; it is zero when either side is
        // constant or no pair was counted, reported as error code 1.
        double dd = ( ( (count * s1) - (s3 * s3)) * ( ( (count * s2) - (s4 * s4))));
        if (dd == 0)
        {
            throw new FunctionException((byte) 1);
        }

        // Example: x = 1,2,3 and y = 2,4,6 give n = 3, Σx = 6, Σy = 12, Σx² = 14, Σy² = 56, Σxy =
        // 28, so dd = 6·24 = 144 and r = (84 − 72)/12 = 1, squared to 1.
        double retval = ( ( (count * t) - (s3 * s4)) / Math.sqrt(dd));
        retval *= retval;

        // A dd made negative by rounding makes sqrt return NaN, which ends here as error code 5.
        if (Double.isInfinite(retval) || Double.isNaN(retval))
        {
            throw new FunctionException((byte) 5);
        }
        return retval;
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
