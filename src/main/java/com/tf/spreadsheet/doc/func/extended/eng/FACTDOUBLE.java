/*
 * Spreadsheet function for the double factorial n!!, the product of n, n-2, n-4 and so on.
 * evaluate reads one operand as an int, and factDouble computes the result in closed form from
 * FACT.factorial and powers of two. Negative or overflowing inputs become error code 5.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.math.FACT;

/**
 * Returns the double factorial of a number.
 * 
 */
public class FACTDOUBLE extends BaseFunction {

    private static final int[] argTypes = new int[] { 3 };
    private static final int[] argCounts = new int[] { 1 };
    
    /**
     * Constructor
     * 
     */
    public FACTDOUBLE() {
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
            
            // The operand is converted to an int before use, so the parity test below works on
            // that int.
            int n = toInt(numOperand.toDouble(operands[0]));
            
            return new Double(factDouble(n));

        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * Returns the double factorial of a number.
     * 
     * @param n
     *            the given number.
     * @return the double factorial of a number.
     */
    private static final synchronized double factDouble(int n) throws FunctionException {
        // Negative inputs give error code 5 before any computation.
        if (n < 0) {
            throw new FunctionException((byte) 5);
        }
        double result = 0d;
        // An even n = 2k uses 2^k · k!, taking FACT.factorial(k) as k!. For n = 6, k = 3 and 8 · 6
        // = 48, which equals 6 · 4 · 2.
        if (n % 2 == 0) {
            n = n / 2;
            result = Math.pow(2, n) * FACT.factorial(n);
        } else {
            // An odd n = 2k + 1 uses (2k + 1)! / (2^k · k!). For n = 5, k = 2 and 120 / (4 · 2) =
            // 15, which equals 5 · 3 · 1.
            n = (n - 1) / 2;

            result = FACT.factorial(n * 2 + 1)
                    / (Math.pow(2, n) * FACT.factorial(n));
        }

        // For large n a double factorial overflows to infinity, and in the odd branch infinity
        // over infinity gives NaN. Both become error code 5 rather than a returned number.
        if (Double.isInfinite(result) || Double.isNaN(result)) {
            throw new FunctionException((byte) 5);
        }

        return result;
    }
}
