/*
 * Gives the current date as a serial number, built from the year, month and day only, so no time
 * of day is carried. Like the other clock-based functions it takes no parameters and is volatile
 * and array-like. A conversion failure becomes error code 5, and any other throwable is logged and
 * becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.Date;

public class TODAY extends FFunction {

    private static final int[] NO_PARAM_TYPES = new int[]{};

    public TODAY() {
        this.argIndex = 3;
        this.formatIndex = 14;
        this.paramCount = 0;
    }

    @Override
    public final int[] getArgumentTypes() {
        return NO_PARAM_TYPES;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    public final boolean isScalar() {
        return false;
    }

    @Override
    public final boolean isArrayLike() {
        return true;
    }

    @Override
    public final boolean isVolatile() {
        return true;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int sheetIndex, int row, int col, int extRefIndex, int extSheetIndex,
                                    byte evalFlags, boolean isArrayEval)
    {
        try {
            boolean is1904 = wb.getSettings().is1904();
            double result = todaySerial(is1904);
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Synchronized on the class, so concurrent evaluations build their dates one at a time.
     */
    private static synchronized double todaySerial(boolean is1904) throws FunctionException
    {
        try {
            Date date = new Date(System.currentTimeMillis());
            // Date.getYear counts years from 1900 and getMonth starts at 0, which is why 1900 and
            // 1 are added before the Gregorian conversion.
            return SpreadsheetDateConverter.gregorianToSerial(is1904, date.getYear() + 1900, date.getMonth() + 1, date.getDate());
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
    }
}
