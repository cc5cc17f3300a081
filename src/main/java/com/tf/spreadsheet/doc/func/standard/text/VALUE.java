/*
 * Implements the VALUE function, which turns text into a number. evaluate converts and unescapes
 * the single argument, and parseValue first parses it with NumberParser. If that throws
 * NumberFormatException, parseValue removes the spaces and parses the text as a date with the
 * workbook's DateInputParser, taking the century setting into account. The result is returned as a
 * Double. Every parse failure is reported as error code 2.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.DateInputParser;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;
import com.tf.spreadsheet.doc.util.NumberParser;

public class VALUE extends BaseFunction {

    private static final int[] argumentTypes = new int[] {
        1
    };


    public VALUE() {
        this.argIndex = 11;
        this.paramCount = 19;
    }


    @Override
    public final int[] getArgumentTypes() {
        return VALUE.argumentTypes;
    }


    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIdx, int row, int col,
            int refFlag1, int refFlag2, byte arrayMode, boolean isIntersect) {
        try {
            TextValueConverter tvc = getTextValueConverter(book);
            tvc.apply(sheetIdx, row, col);
            String s = tvc.toText(args[0]);

            s = FunctionArgs.unescapeText(s);

            final boolean centuryFlag = book.getSettings().isCentury();

            // The number from parseValue is wrapped as a Double, which is the function's result.
            return new Double(parseValue(book, centuryFlag, s));
        } catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            // Exceptions other than NumberFormatException from either parser end up here as error
            // code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }


    private static double parseValue(Workbook workbook, boolean centuryFlag, String str)
            throws FunctionException {
        double d;

        try {
            // Empty text is an error before either parser is tried.
            if (str.length() == 0) {
                throw new FunctionException((byte) 2);
            }

            char[] chr = str.toCharArray();
            NumberParser ps = new NumberParser();
            ps.parseWithFormats(null, chr);
            // The value read from the parser is used only when parseWithFormats returned without
            // throwing.
            d = ps.value;

        } catch (NumberFormatException e) {
            // 数値として解釈できない場合は空白を除いて日付として解釈する
            try {
                DateInputParser parser = workbook.defaultCell;
                char c;
                // Only ' ' characters are removed, and only for the date attempt. For example, "1
                // / 5" is parsed as "1/5".
                if (str.indexOf(' ') >= 0) {
                    StringBuilder b = new StringBuilder();
                    for (int i = 0; i < str.length(); ++i) {
                        c = str.charAt(i);
                        if (c != ' ') {
                            b.append(c);
                        }
                    }
                    str = b.toString();
                }
                d = parser.parseDate(str, centuryFlag);
            } catch (NumberFormatException ex) {
                // Text that neither parser accepts becomes error code 2.
                throw new FunctionException((byte) 2);
            }
        }

        return d;
    }


    @Override
    public final int getArgCount() {
        return 1;
    }


    @Override
    public final boolean needsRange() {
        return true;
    }
}
