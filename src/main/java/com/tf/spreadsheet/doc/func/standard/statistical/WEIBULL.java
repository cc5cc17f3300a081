/*
 * Evaluates WEIBULL from four arguments: x, alpha and beta are read as numbers and the fourth as
 * the cumulative flag. weibullDensity then returns either the cumulative probability or the
 * density. Each argument helper is applied to the current cell before its conversions are used. A
 * FunctionException becomes an ErrorValue with its code; any other failure is logged and yields
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class WEIBULL extends BaseFunction {
    
    @Override
    protected final Object evaluate(Workbook workbook, Object[] args, int cellRefIdx, int col, int row, int flags, int nrWorkSheet, byte functionState, boolean isExternalCall) {
        NumericArgument na;
        try {
            na = getNumericArgument(workbook);
            na.apply(cellRefIdx, col, row);
            
            double x = na.toDouble(args[0]);
            double alpha = na.toDouble(args[1]);
            double beta = na.toDouble(args[2]);
            BoolArgFunction bf = getBoolArgument(workbook);
            bf.apply(cellRefIdx, col, row);
            boolean cumulative = bf.toBoolean(args[3]);
            
            
            double result = weibullDensity(x, alpha, beta, cumulative);
            return new Double(result);
        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
        	TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
    
    
    /**
     * Negative x or a non-positive alpha or beta gives error 5. For alpha 1 the distribution
     * reduces to the exponential with rate 1/beta: x=2 and beta=2 give exp(-1)=0.3679, so the
     * cumulative result is 0.6321 and the density is 0.1839.
     */
    private static synchronized double weibullDensity(double x, double alpha, double beta, boolean cumulative) throws FunctionException {
        double res;
        // Fehlerbehandlung
        if (x < 0 || alpha <= 0 || beta <= 0) throw new FunctionException((byte) 5);
        if (alpha == 1) {
            double _beta = 1 / beta;
            double xx = Math.exp(-_beta * x);
            res = (cumulative)? 1 - xx: _beta * xx;
        } else {
            // In the general case, x=1, alpha=2 and beta=1 make potenz 1, so the cumulative result
            // is 1-exp(-1)=0.6321 and the density is 2·1·0.3679=0.7358. An infinite or NaN power
            // fails with error 5 before exp is taken.
            double potenz = Math.pow(x/beta, alpha);
            if (Double.isInfinite(potenz) || Double.isNaN(potenz)) throw new FunctionException((byte) 5);
            double xx = Math.exp(-potenz);
            res = (cumulative)? 1 - xx:
            	alpha / Math.pow(beta, alpha) * Math.pow(x, alpha - 1) * xx;
        }
        // A result that is not finite becomes error 5 instead of being returned as a number.
        if (Double.isInfinite(res) || Double.isNaN(res)) throw new FunctionException((byte) 5);
        return res;
    }
    
    /**
     * Argument types of this function.
     */
    private static final int[] argumentTypes =
    new int[] {1, 1, 1, 1};
    
    @Override
    public final int getArgCount() {
        return 1;
    }
    
    /**
     * Returns the argument types of this function.
     *
     * @return an array of <code>int</code> value containing the
     *         argument types
     */
    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }
    
    public WEIBULL () {
        defaultType = 1;
        argIndex = 35; paramCount = 9;
    }
    
}
