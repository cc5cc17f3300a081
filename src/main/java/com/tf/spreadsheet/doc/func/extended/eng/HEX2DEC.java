/*
 * Spreadsheet function that reads one argument as text, decodes it as hexadecimal through
 * NumberBaseConverter.fromHex and returns the value as a Double. Both argument metadata arrays
 * hold one entry, matching the single required argument. A FunctionException becomes an ErrorValue
 * with its own code, and any other throwable is logged under the calculation category and becomes
 * error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class HEX2DEC extends BaseFunction {

    public HEX2DEC() {
        argIndex = 11;
        paramCount = 1;
    }
    private static final int[] argTypes = new int[] { 3 };
    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    private static final int[] argFlags = new int[] { 1 };
    @Override
    public final int[] getParamTypes() {
        return argFlags;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(
        Workbook workbook, Object[] args, int sheetIndex, int row, int col, int extBookIndex, int filterType, byte calculationMode, boolean p)
    {
        Object result;
        try {
            TextValueConverter conv = getTextConverter(workbook);
            conv.setRange(sheetIndex, row, col, 1024, 0);
            conv.markLeftDirty(true);

            String value = conv.toText(args[0]);
            // fromHex yields a long, which is boxed as a Double so the cell receives a number
            // rather than the text that the octal and complex functions return.
            result = new Double(NumberBaseConverter.fromHex(value));
        } catch (FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }

        return result;
    }

}
