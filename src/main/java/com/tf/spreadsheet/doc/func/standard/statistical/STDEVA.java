/*
 * Computes a sample standard deviation over its arguments. evaluate configures the workbook's
 * first collector and builds a second collector as a fallback.
 * FunctionArgs.evaluateArgsWithFallback turns the arguments into one RangeArg, which goes to the
 * basic STDEV function's sampleStdDevOfIterator. FunctionException codes come back as ErrorValue
 * objects; other throwables are logged and become error code 2.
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
import com.tf.spreadsheet.doc.func.basic.statistical.STDEV;

public class STDEVA extends BaseFunction
{
    public STDEVA()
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
            ArgumentCollector ac = getFirstCollector(book);
            ac.apply(session, 514, 520);
            ac.setIgnoreText(true);

            ac.setNumericArg(1, (byte) 0);

            ac.markWrapDirty(true);
            ac.invalidateF(false);
            
            // The fallback collector is created anew on each evaluation, while the primary one is
            // obtained through getFirstCollector.
            ArgumentCollector fallbackAC = new ArgumentCollector(book,
	            572670498, 286343457);
	        fallbackAC.apply(session, 0, 0);

            
	        RangeArg r;
	        
	        r = FunctionArgs.evaluateArgsWithFallback(book, session, params, ac, fallbackAC);
	        
            // The double result is autoboxed into a Double, because evaluate returns Object.
            return STDEV.sampleStdDevOfIterator(r);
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
