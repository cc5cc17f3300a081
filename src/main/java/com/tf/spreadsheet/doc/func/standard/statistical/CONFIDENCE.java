package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/** 
 * Calculates the confidence interval that corresponds to a confidence level that you specify.
 */
public class CONFIDENCE extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public CONFIDENCE() {
        defaultType = 1;
        argIndex = 10;
        paramCount = 1;
    }
    
    
    ///////////////////////////////////////////////////////////////////////
    // Function Overriding Methods
    ///////////////////////////////////////////////////////////////////////

    /**
    * Returns the cost of the function.
    * @return the cost of the function.
    */
    public final int getCost() {
        return 1;
    }


    /** The array of the parameter types. */
    private static final int[] paramTypes = new int[] {
        1,
        1,
        1
    };

    /**
    * Returns the type information about the parameters of the function.
    * @return the type information about the parameters of the function.
    */
    @Override
    public final int[] getArgumentTypes() {
        return paramTypes;
    }
    
    /** @inheritDoc */
    @Override
    protected final Object evaluate(Workbook wb, Object[] params, int row, int col, int sheet, int extIndex, int extPoolIndex, byte extRow,
            boolean forCalculation) {
        try {
            NumericArgument NumericArgument = getNumericArgument(wb);
            NumericArgument.apply(row, col, sheet); 

            double alpha = NumericArgument.toDouble(params[0]);
            double sigma = NumericArgument.toDouble(params[1]);
            double size = NumericArgument.toDouble(params[2]);
            
            // Alpha must be in (0, 1), sigma positive and the size at least 1.
            if (alpha <= 0.0 || alpha >= 1.0 || sigma <= 0.0 || size < 1.0) {
                throw new FunctionException((byte) 5);
            }
            // Uses the two-sided critical value z for alpha / 2 under the normal-style CDF; abs
            // removes the sign of the lower-tail root. For example, alpha = 0.05 gives about 1.96.
            double confidence = Math.abs(BETAINV.inverseCdf(0.0, 1.0, 1.0, 1.0, 0.5 * alpha, 3));
            
            // the sample size is rounded to a whole number
            confidence = confidence * (sigma / Math.sqrt(Math.round(size)));

            return new Double(confidence);
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue ((byte) 2);
        }
    }
}
