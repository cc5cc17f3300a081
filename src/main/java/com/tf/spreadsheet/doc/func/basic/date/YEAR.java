/*
 * Returns the year of a date serial number. The argument is first made numeric by ValueConverter
 * under the workbook's 1904 setting, and the year is then read from the date converter. Converter
 * failures become error code 5, and other throwables are logged and become error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.ValueConverter;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

public class YEAR extends FFunction {
    private static final int[] PARAM_TYPES = new int[]{1};

    public YEAR() {
        this.argIndex = 0;
        this.paramCount = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return PARAM_TYPES;
    }

    @Override
    public final int getArgCount() {
        return 1;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object[] args, int sheetIndex, int row, int col, int extRefIndex, int extSheetIndex,
            byte evalFlags, boolean isArrayEval)
    {
        try {
            boolean is1904 = wb.getSettings().is1904();
            double serial = ValueConverter.toNumber(wb, is1904, false, args[0]);
            return new Double(yearOf(is1904, serial));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Synchronized on the class, so year lookups from parallel evaluations run one at a time.
     */
    private static synchronized int yearOf(boolean is1904, double serial) throws FunctionException
    {
        try {
            // Any exception from the converter, such as a serial outside its range, is reported as
            // error code 5.
            return SpreadsheetDateConverter.getYear(is1904, serial);
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
    }
}
