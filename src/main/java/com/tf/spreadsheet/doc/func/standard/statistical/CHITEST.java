package com.tf.spreadsheet.doc.func.standard.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Returns the test for independence: the value from the chi-squared distribution for the statistic and the appropriate degrees of freedom.<br>
 */
public class CHITEST extends BaseFunction {

    ///////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////

    /**
     * The constructor of the function.
     */
    public CHITEST() {
        argIndex = 101;
        paramCount = 17;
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
        2,
        2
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
            ArrayValue arrayFirst = null;
            ArrayValue arraySecond = null;
            
            // get array value
            if (params[0] instanceof Number) {
                // A single number is wrapped as an array. References that do not resolve report
                // their own error code.
                arrayFirst = new ArrayValue(params[0]);
            } else if (params[0] instanceof ArrayValue) {
                arrayFirst = (ArrayValue)params[0];
            } else if(params[0] instanceof Object[][]) {
                arrayFirst = new ArrayValue((Object[][])params[0]);
            } else {
                if (params[0] instanceof ReferenceToken) {
                    return new ErrorValue(((ReferenceToken)params[0]).getTypeCode());
                }
                return new ErrorValue((byte) 2);
            }
            
            // get array value
            if (params[1] instanceof Number) {
                arraySecond = new ArrayValue(params[1]);
            } else if (params[1] instanceof ArrayValue) {
                arraySecond = (ArrayValue)params[1];
            } else if(params[1] instanceof Object[][]) {
                arraySecond = new ArrayValue((Object[][])params[1]);
            } else {
                if (params[1] instanceof ReferenceToken) {
                    return new ErrorValue(((ReferenceToken)params[1]).getTypeCode());
                }
                return new ErrorValue((byte) 2);
            }
            
            boolean treatEmptyCellAsZero = wb.getSettings().treatsEmptyCellAsZero();
            
            // Both arrays share one listener, so empty and non-numeric cells are handled alike in
            // each.
            arraySecond.converter = arrayFirst.converter = new ChiTestListener(this, wb, treatEmptyCellAsZero);
            
            double chiTest = chiSquareTest(arrayFirst, arraySecond);

            return new Double(chiTest);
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
     * Calculate chi square test.
     * 
     * @param rangeActual Observations.
     * @param rangeExpected Expected values.
     * @return the probability of the chi-squared statistic
     * @throws FunctionException
     */
    private double chiSquareTest(ArrayValue rangeActual, ArrayValue rangeExpected) 
        throws FunctionException {
        int rows = rangeActual.rowCount();
        int cols = rangeActual.columnCount();

        // check size exception
        if (rows != rangeExpected.rowCount() || cols != rangeExpected.columnCount()) {
            // Both ranges must match in shape, and a single cell is rejected; both cases give
            // error code 6.
            throw new FunctionException((byte) 6);
        }

        // must be at least two cells
        if (rows == 1 && cols == 1) {
            throw new FunctionException((byte) 6);
        }

        // calculate
        boolean identical = rangeActual.rowCount() == rangeExpected.rowCount()
            && rangeActual.columnCount() == rangeExpected.columnCount();
        // Identical contents short-circuit to 1.0. Comparing the boxed values with != tests
        // identity, and valueAt is evaluated by the listener.
        if (identical) {
            compare:
            for (int row = 0; row < rangeActual.rowCount(); row++) {
                for (int col = 0; col < rangeActual.columnCount(); col++) {
                    if (rangeActual.valueAt(row, col) != rangeExpected.valueAt(row, col)) {
                        identical = false;
                        // if difference found then stop
                        break compare;
                    }
                }
            }
        }
        if (identical) {
            return 1.0d;
        }

        double chi2 = 0;
        int emptyCount = 0;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                double c = 1.0;
                double e = 1.0;
                // When a value cannot be read, both c and e stay at 1.0, so that cell adds nothing
                // to the statistic.
                try {
                    double actual = rangeActual.getDouble(row, col);
                    e = rangeExpected.getDouble(row, col);
                    c = actual;
                } catch (FunctionException fe) {
                    // both values stay at 1.0
                }
                // NaN marks an empty cell. It is skipped, but it still lowers neither the degrees
                // of freedom nor the cell count.
                if (Double.isNaN(c) || Double.isNaN(e)) {
                    // count empty cells
                    emptyCount++;
                    continue;
                } else if (e != 0) {
                    chi2 += Math.pow(c - e, 2) / e;
                } else {
                    // A zero expected value would divide by zero, so it becomes error code 1. The
                    // same code is used when every cell is empty.
                    throw new FunctionException((byte) 1);
                }
            }
        }
        if (rows * cols == emptyCount) {
            throw new FunctionException((byte) 1);
        }
        // calculate degree size
        int df;
        // The degrees of freedom are (r - 1)(c - 1) for a table and n - 1 for a single row or
        // column. For example, a 2x3 table has 2.
        if (rows > 1 && cols > 1) {
            df = (rows - 1) * (cols - 1);
        } else if (rows == 1 && cols > 1) {
            df = cols - 1;
        } else {
            df = rows - 1;
        }
        double chiTest = CHIDIST.chiDist(chi2, df);
        // check infinite
        if (Double.isInfinite(chiTest) || Double.isNaN(chiTest)) {
            throw new FunctionException((byte) 5);
        }

        return chiTest;
    }

    /** Whether the function takes its array arguments as a whole. */
    public final boolean acceptsArrayArguments() {
        return true;
    }

    /** Whether the function is evaluated element by element over array arguments. */
    public final boolean expandsArrayArguments() {
        return false;
    }
}
