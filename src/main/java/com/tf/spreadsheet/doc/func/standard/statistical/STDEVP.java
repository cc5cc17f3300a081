/*
 * Computes population standard deviations. evaluate collects its arguments into a RangeArg and
 * calls populationStdevRef, and the class also offers static versions over a double array and over
 * two paired ranges. Each uses sqrt((n·Σx² − (Σx)²)/n²) with sums from SUM and SUMSQ. Each reports
 * an empty input or a non-finite result as error code 1.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.RangeArg;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.math.SUM;
import com.tf.spreadsheet.doc.func.standard.math.SUMSQ;

public class STDEVP extends BaseFunction
{
    public STDEVP()
    {
        this.defaultType = 1;
        this.argIndex = 98;
        this.paramCount = 1;
    }

    private static final int[] paramTypes = new int[]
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
            ArgumentCollector ac = getFirstCollector(book);
            ac.apply(session, 0, 0);
            ac.markWrapDirty(true);
            RangeArg r = FunctionArgs.evaluateArgs(book, session, params, ac);
            return new Double(populationStdevRef(r));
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
     * The sums are taken before the empty check, so an empty array reaches SUM and SUMSQ first.
     * Example: 2,4,4,4,5,5,7,9 gives n = 8, Σx = 40 and Σx² = 232, so (1856 − 1600)/64 = 4 and the
     * result is 2.
     */
    public static synchronized double populationStdev(double[] vals)
        throws FunctionException
    {
        double s1 = SUM.sumArray(vals);
        double s2 = SUMSQ.sumSquares(vals);

        if (vals.length == 0)
        {
            throw new FunctionException((byte) 1);
        }
        double retval = Math.sqrt(Math.max(0.0, ( (vals.length * s2) - (s1 * s1))
            / (vals.length * (double) vals.length)));

        // Rounding can make the numerator slightly negative for nearly constant data; that is
        // taken as 0, so sqrt gives no NaN.
        if (Double.isInfinite(retval) || Double.isNaN(retval))
        {
            throw new FunctionException((byte) 1);
        }
        return retval;
    }

	/**
	 * Same formula over a RangeArg, with n taken from getCount. Any throwable, including the
	 * FunctionException raised inside, passes through rethrow unchanged, so evaluate still catches
	 * it as a FunctionException although this method declares none.
	 */
	public static synchronized double populationStdevRef(RangeArg r)
    {
		try
        {
            double s1 = SUM.sumRange(r);
            double s2 = SUMSQ.sumSquaresRange(r);
            
            int c = r.getCount();
            
            if (c == 0)
            {
                throw new FunctionException((byte) 1);
            }
            
            double retval = Math.sqrt(Math.max(0.0, ( (c * s2) - (s1 * s1))
                / (c * (double) c)));
    
            if (Double.isInfinite(retval) || Double.isNaN(retval))
            {
                throw new FunctionException((byte) 1);
            }
            return retval;
        } 
		catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    /**
     * Fills outParams[0] and outParams[1] with the population standard deviations of xvals and
     * yvals and returns the pair count from SUM.sumPairedRanges; outParams needs at least two
     * slots. The variance here is not clamped at 0, so a negative rounding residue makes sqrt
     * return NaN and raises error code 1.
     */
    public static synchronized int populationStdevPairs(RangeArg xvals, RangeArg yvals, double[] outParams) throws FunctionException
    {
        double[] sums = new double[2];
        int c = SUM.sumPairedRanges(xvals, yvals, sums);
        
        if (c == 0)
            throw new FunctionException((byte) 1);
        
        double[] ss = new double[2];
        SUMSQ.sumSquaresPairs(xvals, yvals, ss);

        outParams[0] = ((c * ss[0]) - (sums[0] * sums[0])) / (c * (double) c);
        outParams[0] = Math.sqrt(outParams[0]);
        if (Double.isInfinite(outParams[0]) || Double.isNaN(outParams[0]))
        {
            throw new FunctionException((byte) 1);
        }
        
        outParams[1] = ((c * ss[1]) - (sums[1] * sums[1])) / ( (c * (double) c));
        outParams[1] = Math.sqrt(outParams[1]);
        if (Double.isInfinite(outParams[1]) || Double.isNaN(outParams[1]))
        {
            throw new FunctionException((byte) 1);
        }
        
        return c;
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

    // rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // T is inferred as RuntimeException at the call site and the cast is erased at run time,
        // so the original throwable is thrown as it is.
        throw (T) thrown;
    }
}
