/*
 * Spreadsheet function for the complementary error function, 1 - erf(x), of a single operand. It
 * reads the value through the workbook's numeric converter and delegates the integration to
 * ERF.erf.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Return the GaussError function complementary.
 * 
 */
public class ERFC extends BaseFunction {

    private static final int[] argTypes = new int[] { 3 };
    private static final int[] argCounts = new int[] { 1 };
    
    /**
     * Constructor
     * 
     */
    public ERFC() {
        super();

        argIndex = 0;
        paramCount = 1;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public final int getArgCount() {
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final int[] getParamTypes() {
        return argCounts;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] operands,
            int sheetIndex, int colIndex, int rowIndex, int externRefIndex, int refRelIndex,
            byte baseType, boolean gotSharedValue) {
        try {
            NumericArgument numOperand = getNumericArgument(book);
            numOperand.setOffsets(sheetIndex, colIndex, rowIndex, 0, 0);
            
            // Reading the value can throw a FunctionException, which is returned with its own
            // code; any other failure is logged and reported as code 2.
            double x = numOperand.toDouble(operands[0]);
            
            return new Double(erfc(x));

        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Return the GaussError function complementary.
     * 
     * @param x
     *            the value.
     * @return the complementary gauss error function of x.
     */
    private static double erfc(double x) throws FunctionException {
        // Integrates from 0 to x through ERF.erf, so x = 0 gives 1. A negative x, or a failure to
        // converge, raises error code 5 there, and evaluate returns it as an ErrorValue.
        return 1d - ERF.erf(0d, x);
    }
}
