/*
 * Spreadsheet function that turns a number into its binary text with an optional place count. The
 * value is read as an int and limited to -512..511, and NumberBaseConverter formats it. A missing
 * second operand gives the unpadded form. Failures come back as ErrorValue results rather than
 * exceptions.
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
 * Converts a decimal number to a binary number.
 * 
 */
public class DEC2BIN extends BaseFunction {

    // argument types;
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public DEC2BIN() {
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

            int decimal = toInt(numOperand.toDouble(operands[0]));
            // An out-of-range value returns error code 5 directly, before the place count is read,
            // so 512 fails even when a valid count is given.
            if (decimal < -512 || decimal > 511) {
                return new ErrorValue((byte) 5);
            }
            if (operands.length == 2) {
                // A MissingArgument in the second slot gets the same result as a one-operand call.
                if (operands[1] instanceof MissingArgument) {
                    return NumberBaseConverter.toBin(decimal);
                }
                
                int size = toInt(numOperand.toDouble(operands[1]));
                // A zero or negative count throws, and the handler below returns it as an
                // ErrorValue with the same code 5.
                if (size <= 0) {
                    throw new FunctionException((byte) 5);
                }
                return NumberBaseConverter.toBin(decimal, size);
                
            }
            return NumberBaseConverter.toBin(decimal);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            // Any other failure, including a count the converter cannot use, is logged and
            // reported as error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

}
