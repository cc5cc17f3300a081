/*
 * Maps a date serial number to a day-of-week number in one of three numbering schemes. The date
 * and the optional return type are read as numbers, and the type defaults to 1 when only one
 * argument is given. Both are checked before the day of the week is looked up in a table whose row
 * is chosen by the type. Failed checks give error code 5, and other throwables are logged and
 * become error code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

public class WEEKDAY
	extends FFunction {
    private static final int[] PARAM_TYPES = new int[]{
            1,
            1
    };

    // Result per return type (rows 1..3), indexed by the day of the week.
    private static final int[][] WEEKDAY_TABLE = new int[][]{{1, 2, 3, 4, 5, 6, 7
                                                             },
            {7, 1, 2, 3, 4, 5, 6
            },
            {6, 0, 1, 2, 3, 4, 5
            }
    };

    public WEEKDAY() {
        defaultType = 1;
        this.argIndex = 6;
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
            NumericArgument numInput = getNumericArgument(wb);
            numInput.apply(sheetIndex, row, col);

            double date = numInput.toDouble(args[0]);
            int type;
            if (args.length > 1) {
                // A fractional type is truncated by toInt before the range check, so 2.7 selects
                // type 2.
                type = toInt(Double.valueOf(numInput.toDouble(args[1])));
            } else {
                type = 0x00000001;
            }
            boolean is1904 = wb.getSettings().is1904();

            // The serial must be valid in the workbook's date system before its weekday is read.
            if (!SpreadsheetDateConverter.isValidSerial(is1904, date)) {
                throw new FunctionException((byte) 5);
            }
            // Only types 1, 2 and 3 are accepted, matching the three table rows.
            if (type > 0x00000003 || type <= 0x00000000) {
                throw new FunctionException((byte) 5);
            }

            int curweekday =
                    SpreadsheetDateConverter.getDayOfWeek(is1904, date);
            // Row type-1 is selected and the column is the converter's weekday index; index 0
            // gives 1, 7 or 6 for types 1, 2 and 3.
            double result = WEEKDAY_TABLE[type - 1][curweekday];
            return new Double(result);
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
}
