/*
 * Computes the cumulative lognormal distribution at x by standardising ln x with the given mean
 * and standard deviation and passing the result to NORMSDIST.normsDist. The three arguments are
 * read as numbers. Invalid ranges give error code 5, and unexpected failures are logged and give
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class LOGNORMDIST extends BaseFunction {

    private static final int argTypes[] = {

    1, 1, 1};

    

    public LOGNORMDIST()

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
            double dX = numeric.toDouble(args[0]);
            double dMean = numeric.toDouble(args[1]);
            double dStdDeviation = numeric.toDouble(args[2]);            
            return new Double(lognormalDistribution(dX, dMean, dStdDeviation));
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

    private static synchronized double lognormalDistribution(double x, double y, double z)
        throws FunctionException
    {
        // ln x needs x above 0, and the standardising division needs z above 0.
        if(x <= 0.0D || z <= 0.0D)
            throw new FunctionException((byte)5);
        
        double conditionalValue1 = Math.pow(2D, 31D) * z;
        double conditionalValue2 = -1.0D * ( Math.pow(2D, 31D) * z);
        
        // The mean must lie strictly within plus or minus 2^31 times the standard deviation; with
        // z = 1 that bound is 2147483648.
        if(y >= conditionalValue1 || y <= conditionalValue2)
        	throw new FunctionException((byte)5);
        // For x = 1, y = 0 and z = 1 the argument is (0 - 0) / 1 = 0.
        double p = NORMSDIST.normsDist((Math.log(x) - y) / z);
        // Probabilities below 1e-9 are returned as exactly 0.
        if(p < 1E-009D)
            p = 0.0D;
        if(Double.isInfinite(p) || Double.isNaN(p))
            throw new FunctionException((byte)5);
        else
            return p;
    }

	public final int getArgCount() {
		return 1;
	}

}
