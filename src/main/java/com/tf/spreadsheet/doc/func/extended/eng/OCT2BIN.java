/*
 * Converts octal text to binary text, with an optional digit count. evaluate reads the octal
 * argument as text. When a second argument is present and is not a MissingArgument, it reads that
 * argument as a number and truncates it with toInt. The parsed value from
 * NumberBaseConverter.fromOct is then passed to the padded or unpadded toBin. FunctionExceptions
 * keep their code, and other failures are logged as error value 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.TextValueConverter;

public class OCT2BIN extends BaseFunction {

    private static final int[] argTypes = {3, 3};
    private static final int[] argFlags = {1, 1};

    {
        // Uses nullValue as the default value, unlike the IM functions here, which default to an
        // empty string.
        defaultValue = nullValue;
    }

    public OCT2BIN() {
        argIndex = 21;
        paramCount = 1;

    }

    @Override
    public final int[] getArgumentTypes() {
        return argTypes;
    }

    @Override
    public final int[] getParamTypes() {
        return argFlags;
    }

    @Override
    protected final Object evaluate(Workbook bwb, Object[] args, int defSheet, int whichSheet,
                                    int sheet, int row, int col, byte dataType, boolean doc) {

        try {
            // 변환할 Converter
            TextValueConverter conv = getTextConverter(bwb);
            conv.setRange(defSheet, whichSheet, sheet, 0, 0);
            conv.markLeftDirty(true);

            // 인자 읽음
            String symbolic = conv.toText(args[0]);

            // Only a call with exactly two entries can use the padded form. With any other length,
            // or with a missing second argument, the result is the same unpadded toBin.
            if (args.length == 2) {
                if (args[1] instanceof MissingArgument) {

                    return NumberBaseConverter.toBin(NumberBaseConverter.fromOct(symbolic));

                } else {

                    NumericArgument num = getNumericArgument(bwb);
                    num.setOffsets(defSheet, whichSheet, sheet, 1024, 0);
                    num.markLeftDirty(true);
                    int places = toInt(num.toDouble(args[1]));

                    return NumberBaseConverter.toBin(NumberBaseConverter.fromOct(symbolic), places);
                }
            }
            return NumberBaseConverter.toBin(NumberBaseConverter.fromOct(symbolic));

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {
        return 3;
    }

    @Override
    public final boolean isVolatile() {
        return false;
    }
}
