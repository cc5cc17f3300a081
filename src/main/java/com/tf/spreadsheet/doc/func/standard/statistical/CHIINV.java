package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Following is the scheme of chi-square test.
 *
 * CHIINV(probability, degrees_freedom)
 */
public class CHIINV extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public CHIINV() {
        defaultType = 1;
        argIndex = 1;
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
            NumericArgument.setHFlag(false);
            double probability = NumericArgument.toDouble(params[0]);
            double degrees = NumericArgument.toDouble(params[1]);
            
            // Probability must be in (0, 1] and degrees in [1, 1e10], otherwise error code 5.
            if (probability <= 0.0 || probability > 1.0 || degrees < 1 || degrees > 1e+10) {
                throw new FunctionException((byte) 5);
            }

            // Solves Q(degrees / 2, 0.5 * x) = probability, so the returned root is twice the
            // point where the gamma scale was evaluated. The inverse returns 0.0 when bracketing
            // or the search fails.
            double chiInv = BETAINV.inverseCdf(degrees * 0.5, 0.0, 1.0, 0.5, probability, 2);
            
            // check infinite or failed search
            if (Double.isInfinite(chiInv) || Double.isNaN(chiInv) || (chiInv == 0.0 && probability < 1.0)) {
                throw new FunctionException((byte) 5);
            }

            return new Double(chiInv);
        }
        catch (FunctionException e) {
            byte error = e.m_error;
            return new ErrorValue(error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue ((byte) 2);
        }
    }
}
