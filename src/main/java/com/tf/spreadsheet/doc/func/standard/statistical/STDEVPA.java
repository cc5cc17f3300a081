/*
 * Computes a population standard deviation over its arguments. evaluate loads the parameters into
 * the workbook's first collector via setArgs and builds a fresh fallback collector. It evaluates
 * the arguments into one RangeArg through FunctionArgs.evaluateArgsWithFallback and passes that to
 * STDEVP.populationStdevRef. That method rethrows a FunctionException without declaring it, and
 * the catch here still turns it into an ErrorValue with its code; other throwables are logged and
 * become error code 2.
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

public class STDEVPA extends BaseFunction
{
    public STDEVPA()
    {
        this.defaultType = 1;
        this.argIndex = 5;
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
            // The two settings STDEVA passes to apply are passed here through setArgs, together
            // with the parameters themselves.
            ac.setArgs(session, params, 514, 520);

            ac.setIgnoreText(true);
            ac.setNumericArg(1, (byte) 0);

            ac.markWrapDirty(true);
            ac.invalidateF(false);

            ArgumentCollector fallbackAC = new ArgumentCollector(book,
                572670498, 286343457);
            fallbackAC.apply(session, 0, 0);

            RangeArg r = FunctionArgs.evaluateArgsWithFallback(book, session,
                params, ac, fallbackAC);
            
            return new Double(STDEVP.populationStdevRef(r));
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
