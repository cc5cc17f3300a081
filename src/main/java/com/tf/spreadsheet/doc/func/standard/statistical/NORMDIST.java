/*
 * Evaluates the normal distribution at a point for a given mean and standard deviation. It returns
 * the density, or the cumulative probability when the fourth argument is true. The cumulative
 * value comes from numerically integrating the bell curve between the point and the mean over a
 * growing number of panels, then adding that area to, or subtracting it from, 0.5. Invalid input
 * or a non-finite result gives error code 5.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class NORMDIST extends BaseFunction {

    private static final int argTypes[] = {

    1, 1, 1, 1};

    

    public NORMDIST()

    {
        defaultType = 1;
        argIndex = 35;
        paramCount = 9;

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
            double dLMuMean = numeric.toDouble(args[0]);
            double dSqrtSigma = numeric.toDouble(args[1]);
            double dStdDeviation = numeric.toDouble(args[2]);
            BoolArgFunction bool = getBoolArgument(wb);
            bool.apply(row, col, sheet);
            boolean bCumul = bool.toBoolean(args[3]);
            // args[0] is the point, args[1] the mean and args[2] the standard deviation, matching
            // x, y and z in normalDistribution.
            return new Double(normalDistribution(dLMuMean, dSqrtSigma, dStdDeviation, bCumul));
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

    public static double normalDistribution(double x, double y, double z, boolean bFlag)
        throws FunctionException
    {
        
        // For the cumulative form only, x must lie strictly between y - 2^31*z and y + 2^31*z;
        // this check runs before z is tested for being positive.
        if(bFlag)
        {
        	double conditionalValue1 = Math.pow(2D, 31D) * z + y;
            double conditionalValue2 = -1.0D * ( Math.pow(2D, 31D) * z - y);
            if(x >= conditionalValue1 || x <= conditionalValue2){
	        	throw new FunctionException((byte)5);
	        }
        }
        if(z <= 0.0D)
            throw new FunctionException((byte)5);
        
        // weights of the 8-point integration rule
        double NRZ_WEIGHT[] = {
            0.043460648D, 0.207002315D, 0.0765625D, 0.172974537D, 0.172974537D, 0.0765625D, 0.207002315D,
            0.043460648D
        };
        double nrzWks[] = new double[8];
        double result = 0D;
        if(bFlag)
        {
            if(x != y)
            {
                int nPoints = 1;
                double y1 = 10D;
                double y2 = 0.0D;
                double a;
                double b;
                if(x < y)
                {
                    a = x;
                    b = y;
                } else
                {
                    a = y;
                    b = x;
                }
                nPoints = 1;
                // The density is integrated between x and the mean. Each pass splits the interval
                // into more panels, each with an 8-point rule, and stops once two passes agree
                // within 1e-10 times the standard deviation. The first comparison is against a
                // starting value of 10.
                while(nPoints < 100) 
                {
                    double x1 = (b - a) / (double)nPoints;
                    // Dividing by 7 places the eight samples across the whole panel, with idx 0 at
                    // its left edge and idx 7 at its right edge.
                    double dX = x1 / 7D;
                    double p = 0.0D;
                    for(int idx1 = 1; idx1 < nPoints + 1; idx1++)
                    {
                        double scratch = 0.0D;
                        for(short idx = 0; idx < 8; idx++)
                        {
                            double value = (a + (double)(idx1 - 1) * x1 + (double)idx * dX) - y;
                            // This is exp(-(value/z)^2 / 2), the bell curve without its
                            // 1/(z*sqrt(2*pi)) factor, which is applied once after the loop.
                            nrzWks[idx] = Math.exp(((-value * value) / z) / z / 2D);
                            // The weights are symmetric and each half sums to 0.5, so scratch is
                            // the panel width times a weighted average of the curve.
                            scratch += NRZ_WEIGHT[idx] * x1 * nrzWks[idx];
                        }

                        p += scratch;
                    }

                    y2 = p;
                    if(Math.abs(y1 - y2) < 1.0E-010D * z)
                        break;
                    y1 = y2;
                    nPoints++;
                }
                // If no two passes agree by the time nPoints reaches 100, the cumulative result is
                // set to 0.
                if(nPoints >= 100)
                {
                    result = 0.0D;
                } else
                {
                    // 2.506628275 approximates sqrt(2*pi), so y2 / z / 2.506628275 is the
                    // probability between x and the mean; it is subtracted from 0.5 below the mean
                    // and added above it.
                    if(x < y)
                        result = 0.5D - y2 / z / 2.506628275D;
                    else
                        result = 0.5D + y2 / z / 2.506628275D;
                }
            } else
            {
                result = 0.5D;
            }
        } else
        {
            double value = x - y;
            // For x equal to the mean and z = 1, the density is 1 / 2.506628275, about 0.3989.
            result = (Math.exp(((-value * value) / z) / z / 2D) / z) / 2.506628275D;
        }
        if(Double.isInfinite(result) || Double.isNaN(result))
            throw new FunctionException((byte)5);
        else
            return result;
    }

	public final int getArgCount() {
		return 1;
	}

}
