/*
 * Spreadsheet function that turns hexadecimal text into binary text with an optional place count.
 * The first operand is read as text and parsed by NumberBaseConverter.fromHex. The parsed value
 * must lie in -512..511, the same bounds DEC2BIN uses. A numeric converter is fetched only when a
 * place count is given. Failures come back as ErrorValue results.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

/**
 * Converts a hexadecimal number to a binary number.
 * 
 */
public class HEX2BIN extends BaseFunction {

    // argument types;
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argCounts = new int[] { 1, 1 };
    
    /**
     * Constructor
     * 
     */
    public HEX2BIN() {
        super();
        
        defaultValue = nullValue;
        
        argIndex = 21;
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
            
            // Set text value converter parameters
            TextValueConverter textOperand = getTextConverter(book);
            // The first operand is read as text rather than as a number, so hexadecimal digits
            // reach fromHex unchanged.
            textOperand.setRange(sheetIndex, colIndex, rowIndex, 0, 0);
            
            // Get text
            String val = textOperand.toText(operands[0]);
            
            textOperand.markLeftDirty(true);

            // Whatever fromHex throws is turned into an ErrorValue by the handlers below.
            long decimal = NumberBaseConverter.fromHex(val);
            
            // The range is checked on the parsed value, and an out-of-range value returns error
            // code 5 without reading the place count.
            if (decimal < -512 || decimal > 511) {
                return new ErrorValue((byte) 5);
            }
            
            if (operands.length == 2) {
                // A MissingArgument in the second slot gets the same result as a one-operand call.
                if (operands[1] instanceof MissingArgument) {
                    return NumberBaseConverter.toBin(decimal);
                }

                // Set numeric value converter parameters
                NumericArgument numericOperand = getNumericArgument(book);
                // The numeric converter is set up only here, because only the count is numeric.
                // The count then goes to the converter without the positivity check that DEC2BIN
                // makes.
                numericOperand.setOffsets(sheetIndex, colIndex, rowIndex, 0, 0);
                
                int size = toInt(numericOperand.toDouble(operands[1]));
                return NumberBaseConverter.toBin(decimal, size);
            }
            return NumberBaseConverter.toBin(decimal);            
            
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            // A FunctionException keeps its own code; any other failure is logged and reported as
            // code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }
}
