/*
 * Converts octal text to hexadecimal text, with an optional digit count. evaluate parses the octal
 * argument once with NumberBaseConverter.fromOct and keeps the value in ternary. It passes that
 * value to the unpadded toHex, or to the padded toHex when a present second argument gives the
 * places. FunctionExceptions keep their code, and other failures are logged as error value 2.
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

public class OCT2HEX extends BaseFunction {

    private static final int[] argTypes = {3, 3};
    private static final int[] argFlags = {1, 1};

    {
        defaultValue = nullValue;
    }

    public OCT2HEX() {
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
            // The octal text is parsed before the arguments are inspected, so an invalid octal
            // value is reported even when the places argument would also fail.
            long ternary = NumberBaseConverter.fromOct(symbolic);

            if (args.length == 2) {

                if (args[1] instanceof MissingArgument) {
                    return NumberBaseConverter.toHex(ternary);
                } else {

                    NumericArgument num = getNumericArgument(bwb);
                    num.setOffsets(defSheet, whichSheet, sheet, 0, 0);

                    // The places value is truncated to an int with toInt before toHex receives it.
                    int places = toInt(num.toDouble(args[1]));
                    return NumberBaseConverter.toHex(ternary, places);
                }
            }
            return NumberBaseConverter.toHex(ternary);

        } catch (FunctionException fe) {
            return new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
    }

    @Override
    public final int getArgCount() {
        return 1;
    }
}
