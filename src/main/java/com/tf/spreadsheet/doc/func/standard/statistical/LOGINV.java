/*
 * Computes the inverse of the lognormal distribution. The three arguments are read as a
 * probability, a mean and a standard deviation, and the result is exp(mean + sd * n), where n
 * comes from NORMSINV.normsInv(probability). Out-of-range input or a non-finite result gives error
 * code 5. Any other Throwable is logged and reported as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class LOGINV extends BaseFunction {

    private static final int argTypes[] = {

    1, 1, 1};

    

    public LOGINV()

    {
        defaultType = 1;
        argIndex = 10;
        paramCount = 1;
        
        
    }
    public final int[] getArgumentTypes()

    {
        return argTypes;
    }

    protected final Object evaluate(Workbook wb, Object args[], int row, int col, int sheet, int param_index, int extern_index, byte op, boolean order)

    {
        try
        {
            NumericArgument numeric = getNumericArgument(wb);
            numeric.apply(row, col, sheet);
            double dProbability = numeric.toDouble(args[0]);
            double dMean = numeric.toDouble(args[1]);
            double dStdDeviation = numeric.toDouble(args[2]);
    
            return new Double(lognormalInverse(dProbability, dMean, dStdDeviation));
        }
        catch(FunctionException e)
        {
            return new ErrorValue(e.m_error);
        }
        catch(Throwable e)
        {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte)2);
        }
            
    }

    /**
     * p must lie strictly between 0 and 1 and sd must be strictly positive; a p of exactly 0 or 1,
     * or an sd of 0, gives error code 5.
     */
    private static double lognormalInverse(double p, double x, double sd)
        throws FunctionException
    {
        if(p > 0.0D && p < 1.0D && sd > 0.0D)
        {
            double n = NORMSINV.normsInv(p);
            
            double r = Math.exp(x + sd * n);
            // exp overflows to infinity for a large exponent, for example x = 1000 with n near 0,
            // and that case is reported as error code 5 instead of being returned.
            if(Double.isInfinite(r) || Double.isNaN(r))
                throw new FunctionException((byte)5);
            else
                return r;
        } else
        {
            throw new FunctionException((byte)5);
        }
    }

	public final int getArgCount() {
		return 1;
	}

}
