package com.tf.spreadsheet.doc.func.standard.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class DAY extends FFunction {

    private static final int[] argumentTypes = { 1 };

    public DAY() {
        argIndex = 0;
        paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int iShtIdx, int iFuncIdx, int column, int paramCount,
            byte fmlaType, boolean isRelative) {
        try {
            NumericArgument na = getNumericArgument(wb);
            na.apply(row, iShtIdx, iFuncIdx);

            double date = na.toDouble(args[0]);
            boolean isDate1904 = wb.getSettings().isDate1904();

            return new Double(dayOfMonth(isDate1904, date));

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    /**
     * There is no separate serial-range check here, unlike the hour, minute and second helpers.
     * Any exception thrown by the converter, for an out-of-range serial or otherwise, is turned
     * into error code 5.
     */
    private static int dayOfMonth(boolean isDate1904, double date) throws FunctionException {
        int dayOfMonth = 0;
        try {
            dayOfMonth = SpreadsheetDateConverter.getDayOfMonth(isDate1904, date);
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
        return dayOfMonth;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
