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
 * CHIDIST(x, degree)
 */
public class CHIDIST extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public CHIDIST() {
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
            double x2 = NumericArgument.toDouble(params[0]);
            // Degrees of freedom are truncated to a whole number.
            long degree = toLong(Double.valueOf(NumericArgument.toDouble(params[1])));
            
            double chiDist = chiDist(x2, degree);

            return new Double(chiDist);
        }
        catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        }
        catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue ((byte) 2);
        }
    }
    
    /**
     * Returns the chi-squared distribution.
     * 
     * @param x2 the value to evaluate the distribution at
     * @param degree the degrees of freedom
     * @return the right-tailed probability
     * @throws FunctionException
     */
    public static double chiDist(double x2, long degree) throws FunctionException {
        // check validity
        if (x2 < 0 || degree < 1 || degree >= Math.pow(10, 10)) {
            throw new FunctionException((byte) 5);
        }

        // calculate
        double chiDist = BETAINV.gammaQ(degree * 0.5, x2 * 0.5);

        // check infinite
        if (Double.isInfinite(chiDist) || Double.isNaN(chiDist)) {
            throw new FunctionException((byte) 5);
        }

        return chiDist;
    }
}
