/*
 * Spreadsheet function that returns 1 when a number is at least a threshold and 0 otherwise. Both
 * operands are read through the workbook's numeric converter. When the threshold is absent it
 * defaults to zero. Conversion failures come back as ErrorValue results.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * Test whether a number is greater than a threshold value.
 * 
 */
public class GESTEP extends BaseFunction {

    // argument types;
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public GESTEP() {
        super();

        defaultValue = nullValue;
        
        argIndex = 6;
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
                        
            double num1 = numOperand.toDouble(operands[0]);
            double num2 = 0d;
            // An absent second operand or a MissingArgument leaves the threshold at 0, so
            // GESTEP(-1) gives 0 and GESTEP(0) gives 1.
            if (operands.length == 2 && !(operands[1] instanceof MissingArgument)) {
                num2 = numOperand.toDouble(operands[1]);
            }
            
            // The test is inclusive: GESTEP(5, 5) gives 1. The comparison is exact on doubles with
            // no tolerance.
            double result = num1 >= num2 ? 1d : 0d;

            return new Double(result);
        } catch (FunctionException e) {
            // A FunctionException keeps its own code; any other failure is logged and reported as
            // code 2.
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
}
