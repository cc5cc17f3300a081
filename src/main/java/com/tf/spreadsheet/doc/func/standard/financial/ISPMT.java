/*
 * Returns pv * rate * (per - nper) / nper from four numeric arguments converted with the
 * workbook's NumericArgument. Errors are returned as ErrorValue objects, and unexpected throwables
 * are logged as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class ISPMT extends BaseFunction {

    private static final int[] argumentTypes = { 1, 1, 1, 1 };

    public ISPMT() {
        defaultType = 1;
        argIndex = 33;
        paramCount = 1;
        flags = 1;
    }

    @Override
    public final int[] getArgumentTypes() {
        return argumentTypes;
    }

    @Override
    protected final Object evaluate(Workbook wb, Object args[], int row,
            int sheetIndex, int fIndex, int column, int paramCounts,
            byte fmlaType, boolean isRelative) {
        try {
           
            NumericArgument na = getNumericArgument(wb);
            na.apply(row, sheetIndex, fIndex);
            double rate = na.toDouble(args[0]);
            double per = na.toDouble(args[1]);
            double nper = na.toDouble(args[2]);

            // This check runs before pv is read, so nper 0 gives error code 1 whatever pv holds.
            if (nper == 0) {
                return new ErrorValue((byte) 1);
            }
            double pv = na.toDouble(args[3]);
            // With rate 0.1, per 1, nper 3 and pv 1000, the result is 1000 * 0.1 * (1 - 3) / 3,
            // about -66.67.
            return new Double(pv * rate * (per - nper) / nper);

        } catch (FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable th) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, th.getMessage(), th);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
