/*
 * Spreadsheet function that turns a number into hexadecimal text with an optional place count. The
 * value is read as a long and passed on to NumberBaseConverter. Unlike DEC2BIN and DEC2OCT, this
 * method makes no range test of its own and passes the count on as it is read. Failures come back
 * as ErrorValue results.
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
 * Converts a decimal number to a hexadecimal number.
 * 
 */
public class DEC2HEX extends BaseFunction {

    // argument types;
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public DEC2HEX() {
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

            long decimal = toLong(numOperand.toDouble(operands[0]));
            if (operands.length == 2) {
                // A MissingArgument in the second slot gets the same result as a one-operand call.
                if (operands[1] instanceof MissingArgument) {
                    return NumberBaseConverter.toHex(decimal);
                }
                
                // The count is read through the same numeric converter as the value. Zero or
                // negative counts are not rejected here, unlike in DEC2BIN.
                int size = toInt(numOperand.toDouble(operands[1]));
                return NumberBaseConverter.toHex(decimal, size);
            }
            
            return NumberBaseConverter.toHex(decimal);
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
