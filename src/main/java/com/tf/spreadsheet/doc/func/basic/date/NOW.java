/*
 * Gives the current date and time as a serial number in the workbook's date system. It takes no
 * parameters and marks itself volatile and array-like rather than scalar. A conversion failure
 * becomes error code 2, as does any other throwable, which is also logged.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.Calendar;
import java.util.TimeZone;

public class NOW extends FFunction {
    private static final int[] NO_PARAM_TYPES = new int[]{};

    public NOW() {
        this.argIndex = 3;
        this.formatIndex = 22;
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
            double result = currentSerial(is1904);
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    private static double currentSerial(boolean is1904) throws FunctionException
    {
        try {
            // The calendar holds the current instant, including the time of day, in the default
            // time zone and the provider's locale.
            Calendar c = Calendar.getInstance(TimeZone.getDefault(), LocaleProvider.getLocale());
            return SpreadsheetDateConverter.calendarToSerial(is1904, c);
        } catch (Exception e) {
            // Conversion failures here give error code 2, not the error code 5 that the other date
            // functions use.
            throw new FunctionException((byte) 2);
        }
    }
}
