/*
 * Implements the TEXT function, which formats a value with a format string the user enters.
 * evaluate converts the format argument to text at the calling cell and reads the workbook's
 * century setting and the sheet's show-zeros setting. formatText then rewrites the format one
 * character at a time: English colour, General and date letters become the locale's symbols,
 * literal characters are escaped, and mixes of date and number codes are rejected. The rewritten
 * format is compiled by the workbook's FormatEngine and applied according to the value's type. Any
 * failure in formatText becomes error code 2, and evaluate returns it as an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CurrencyTokens;
import com.tf.spreadsheet.doc.format.DecimalFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatEngine;
import com.tf.spreadsheet.doc.format.FormatException;
import com.tf.spreadsheet.doc.format.FormatSymbolSet;
import com.tf.spreadsheet.doc.format.LocaleTables;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.MissingArgument;
import com.tf.spreadsheet.doc.formula.ReferenceToken;
import com.tf.spreadsheet.doc.func.ArgConverter;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.TextValueConverter;
import com.tf.spreadsheet.doc.util.CharWidthUtil;

public class TEXT extends BaseFunction {

    /**
     * One entry per argument, the value and the format, and both use type 1.
     */
    private static final int[] argumentTypes = new int[] {
            1, 1
    };


    public TEXT() {
        this.defaultType = 1;
        this.argIndex = 48;
        this.paramCount = 20;
    }


    @Override
    public final int[] getArgumentTypes() {
        return TEXT.argumentTypes;
    }


    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIdx, int row, int col,
            int refFlag1, int refFlag2, byte arrayMode, boolean isIntersect) {

        try {

            // value may be replaced with 0 below, while args[0] keeps the argument as it was
            // passed.
            Object value = args[0];

            // 引数が省略されている場合は 0 として扱う
            if (args[0] == null
                    || args[0] instanceof MissingArgument) {
                value = new Double(0);
            } else if (value instanceof ReferenceToken) {
                // A ReferenceToken is returned as the result itself, and the format argument is
                // never read for it.
                return (ReferenceToken) value;
            }

            TextValueConverter tvc = getTextValueConverter(book);
            // The converter is given the calling cell's position before any argument is converted.
            tvc.apply(sheetIdx, row, col);

            // Only the format goes through the converter. The value keeps its own type, because
            // formatText chooses a formatting path based on that type.
            String formatStr = tvc.toText(args[1]);

            // 文字列に対しフォーマットを適用する
            final boolean centuryFlag = book.getSettings().isCentury();
            // The show-zeros flag is passed on as autoDateFormat. formatText uses it only when the
            // value is empty or blank text.
            final boolean autoDateFormat = book.getSheet(sheetIdx).isShowZeros();

            Object val = formatText(book, centuryFlag, autoDateFormat, value, formatStr);

            return val;
        } catch (FunctionException e) {
            // The exception carries the error code to report, such as the code 2 that formatText
            // throws.
            return new ErrorValue(e.m_error);
        } catch (Throwable e) {
            // Any other failure is logged and reported with the same error code 2.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }


    /**
     * Returns the formatted text, or throws FunctionException(2) if rewriting, compiling or
     * formatting fails.
     */
    private static Object formatText(Workbook workbook, boolean centuryFlag,
            final boolean autoDateFormat, Object val, String formatStr) throws FunctionException {
        try {
            // A boolean gives "TRUE" or "FALSE" before the format is compiled, so even a format
            // that would fail still gives a result here.
            if (val instanceof Boolean) {
                return (((Boolean) val).toString().toUpperCase());
            }

            final FormatEngine formatEngine = workbook.defaultCellFormats;
            final NamedData compiledFormat = new NamedData();
            final FormatSymbolSet formatTable = formatEngine.formatTable;

            char[] fmt;
            int index;
            int next;
            int prev;
            // alreadyDateOrGeneralOrText marks the current section as a date section and is
            // cleared at each ';'. hasNumber latches on the first numeric character and is never
            // cleared, not even at ';'. hasNumberPart is set by digits, '#', '?', 'b' and 'g'.
            boolean alreadyDateOrGeneralOrText;
            boolean hasNumber;
            boolean hasNumberPart;

            if (formatStr == null) {
                // A null format skips the rewriting, and formatStr goes to compileFormat as null.
                fmt = null;

            } else {
                fmt = formatStr.toCharArray();

                StringBuffer buf = new StringBuffer(fmt.length);
                hasNumber = false;
                hasNumberPart = false;
                alreadyDateOrGeneralOrText = false;
                // Branches that consume more than one character move index to the last character
                // they used, and the loop's ++index then steps past it.
                for (index = 0; index < fmt.length; ++index) {
                    prev = index - 1;
                    next = index + 1;
                    // Only the characters directly before and after are checked, so a separator
                    // turns into '.' only when it touches a numeric character.
                    boolean prevOrNextHasNumber = (prev >= 0 && FormatSymbolSet
                            .isNumericChar(fmt[prev]))
                            || (next < fmt.length && FormatSymbolSet.isNumericChar(fmt[next]));
                    char currentChar = fmt[index];

                    // 数値文字が初めて出て来た場合のみ判定
                    if (hasNumber == false) {
                        hasNumber = FormatSymbolSet.isNumericChar(currentChar);
                    }

                    // The decimal separator becomes '.', and the zeros that follow it are copied
                    // in the same step. "0,00" with a comma separator gives "0.00". getZeroDigit()
                    // holds the decimal separator (NumberElements[0]), not the zero digit.
                    if (currentChar == DecimalFormatSymbols.getZeroDigit()
                            && prevOrNextHasNumber) { // 前または後ろに数字がある場合のみ小数点にする
                        buf.append('.');

                        while (index + 1 < fmt.length
                                && fmt[index + 1] == '0') {
                            buf.append('0');
                            ++index;
                        }

                    } else if (currentChar == DecimalFormatSymbols.getGroupingSeparator()
                            && fmt[prev] == '#'
                            && fmt[next] != '?') {
                        buf.append(',');

                    } else if (currentChar == '[') {
                        // 色記述のチェック
                        boolean write = false;
                        int idx = 0;
                        String[] ss = formatTable.engSymbols.m_colors;
                        String[] sl = formatTable.localeSymbols.m_colors;
                        // Looks for an English colour name right after '[' and closed by ']'. For
                        // "[Red]", closeBracketIdx is index+1+3, which is the ']'. The locale name
                        // at the same table index is written instead, and index moves to the ']'.
                        for (idx = 0; idx < ss.length; ++idx) {
                            if (CharWidthUtil.matchesAtIgnoreCase(fmt, next, ss[idx])) {
                                int closeBracketIdx = index + 1 + ss[idx].length();
                                if (fmt[closeBracketIdx] == ']') {
                                    buf.append('[');
                                    buf.append(sl[idx]);
                                    buf.append(']');
                                    index += 1 + ss[idx].length();
                                    write = true;
                                    break;
                                }
                            }
                        }

                        // 色でなければ ] までそのまま書き込む
                        if (!write) {
                            // bufOffset links a position in fmt to the matching position in buf.
                            // This lets the English hour character just before the position
                            // appendUntil returns be replaced in place. For example, "[h]" gets
                            // the locale hour character, and the section counts as a date.
                            int bufOffset = buf.length() - index;
                            index = FormatSymbolSet.appendUntil(buf, fmt, index, ']');

                            if (fmt[index - 1] == formatTable.engDateChars.getHourChar()) {
                                buf.delete(bufOffset + index - 1, bufOffset + index);
                                buf
                                        .replace(bufOffset + index - 1, bufOffset + index - 1, ""
                                                + formatTable.localeDateChars.getHourChar());
                                alreadyDateOrGeneralOrText = true;
                            }
                        }

                    } else if (currentChar == '"') {
                        // Quoted text is copied through to its closing quote without translation.
                        index = FormatSymbolSet.appendUntil(buf, fmt, index, '"');

                    } else if (currentChar == '!') {
                        // '!' makes the next character a literal, and it is written with a
                        // backslash escape.
                        currentChar = fmt[next];
                        buf.append('\\');
                        buf.append(currentChar);
                        ++index;

                    } else if (LocaleTables.isCjkLocale() == false
                            && CharWidthUtil.matchesAt(fmt, index,
                                    formatTable.currencyInfo.currencySymbol)) {
                        // The local currency symbol becomes the engine's currency token, and index
                        // skips the rest of the symbol.
                        buf.append(CurrencyTokens.tokens[1]);
                        index += formatTable.currencyInfo.currencySymbol.length() - 1;

                    } else if (LocaleTables.isCjkLocale()
                            && CharWidthUtil.matchesAt(fmt, index,
                                    formatTable.currencyInfo.currencySymbol)) {
                        // In CJK locales, zh_CN writes an escaped fullwidth dollar sign, and other
                        // CJK locales write the currency token.
                        if (LocaleProvider.getLocale().toString().equals("zh_CN")) {
                            buf.append("\\\uff04");
                        } else {
                            buf.append(CurrencyTokens.tokens[1]);
                        }

                    } else if (CharWidthUtil.matchesAtIgnoreCase(fmt, index,
                            formatTable.engSymbols.m_general)) {
                        // The General keyword is matched without regard to case and written in the
                        // locale's wording.
                        buf.append(formatTable.localeSymbols.m_general);
                        index += formatTable.engSymbols.m_general.length() - 1;

                    } else if (currentChar == '#'
                            || currentChar == '?'
                            || ('0' <= currentChar && currentChar <= '9')) {
                        buf.append(fmt[index]);
                        // Marking a number part lets a later '/' act as a fraction bar, as in
                        // "0/0".
                        hasNumberPart = true;

                    } else if (currentChar == ';') {
                        buf.append(fmt[index]);
                        // A new section starts here, so the date state is cleared, but hasNumber
                        // is kept.
                        alreadyDateOrGeneralOrText = false;

                    } else if (currentChar == '_'
                            || currentChar == '*') {
                        // _ と * は次の文字を必要とする
                        if (index == fmt.length - 1) {
                            throw new FormatException("width char must be needed !");
                        }
                        buf.append(fmt[index]);
                        buf.append(fmt[index + 1]);
                        ++index;

                    } else if (currentChar == '/') {
                        // A '/' that follows neither a date part nor a number part is accepted
                        // only right after an 'e', and it then marks the section as a date. For
                        // example, a format that starts with '/' throws.
                        if (!alreadyDateOrGeneralOrText && !hasNumberPart) {
                            if (buf.length() > 0 && buf.charAt(buf.length() - 1) == 'e') {
                                buf.append(currentChar);
                                alreadyDateOrGeneralOrText = true;
                            } else {
                                throw new FormatException(
                                        "illegal usage of '/' !");
                            }
                        } else {
                            buf.append(currentChar);
                        }

                    } else if (currentChar == '%') {
                        // '%' is rejected in a date section. If no numeric character comes before
                        // it or anywhere after it, the '%' is escaped as a literal. For example,
                        // "%" becomes "\%", while "%0" and "0%" keep it as a percent sign.
                        if (alreadyDateOrGeneralOrText) {
                            throw new FormatException(
                                    "both date type and percent symbol is not used cuncurrently !");
                        }

                        if (hasNumber) {
                            buf.append(currentChar);
                        } else {
                            // 後ろに数字の記述があるか調べる
                            boolean hasNumericChar = false;
                            for (int i = next; i < fmt.length; ++i) {
                                if (FormatSymbolSet.isNumericChar(fmt[i])) {
                                    hasNumericChar = true;
                                    break;
                                }
                            }

                            if (hasNumericChar) {
                                buf.append(currentChar);
                            } else {
                                // 数字の記述がなければ \ を付加する
                                buf.append('\\');
                                buf.append(currentChar);
                            }
                        }

                    } else if ((currentChar == 'E' || currentChar == 'e') && hasNumber) {
                        // 数値書式の指数表記
                        buf.append(currentChar);
                        // The exponent's sign is consumed together with the 'E', as in "0.00E+00".
                        if (next < fmt.length && (fmt[next] == '+' || fmt[next] == '-')) {
                            buf.append(fmt[next]);
                            ++index;
                        }

                    } else if (currentChar == 'e'
                            || (alreadyDateOrGeneralOrText && currentChar == ':')) {
                        // An 'e' that is not an exponent, and a ':' in a date section, are copied
                        // without change.
                        buf.append(currentChar);

                    } else if (CharWidthUtil.matchesAtIgnoreCase(fmt, index, "AM/PM")) {
                        // AM/PM and A/P markers are copied as written, and index skips to their
                        // last character.
                        buf.append(fmt, index, 5);
                        index += 4;

                    } else if (CharWidthUtil.matchesAtIgnoreCase(fmt, index, "A/P")) {
                        buf.append(fmt, index, 3);
                        index += 2;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getYearChar())) {
                        // Each date letter is translated on its own, regardless of case, so "yyyy"
                        // becomes four locale year characters. This also marks the section as a
                        // date.
                        buf.append(formatTable.localeDateChars.getYearChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getMonthChar())) {
                        buf.append(formatTable.localeDateChars.getMonthChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getDayChar())) {
                        buf.append(formatTable.localeDateChars.getDayChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getHourChar())) {
                        buf.append(formatTable.localeDateChars.getHourChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getMinuteChar())) {
                        buf.append(formatTable.localeDateChars.getMinuteChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (Character.toLowerCase(currentChar) == Character
                            .toLowerCase(formatTable.engDateChars.getSecondChar())) {
                        buf.append(formatTable.localeDateChars.getSecondChar());
                        alreadyDateOrGeneralOrText = true;

                    } else if (currentChar == 'b' || currentChar == 'B') {
                        // 'b' is rejected once a numeric character has been seen. Otherwise it is
                        // copied and counts as a number part.
                        if (hasNumber) {
                            throw new FormatException(
                                    "both digit type and b char is not used cuncurrently !");
                        }
                        buf.append(currentChar);
                        hasNumberPart = true;

                    } else if (currentChar == 'g' || currentChar == 'G') {
                        buf.append(currentChar);
                        hasNumberPart = true;
                        // continue skips the date and number check at the end of the loop for this
                        // character.
                        continue;

                    } else if (currentChar == 'n' || currentChar == 'N') {
                        // Any 'n' that is not inside quotes or escaped makes the whole format
                        // invalid.
                        throw new FormatException("contains char n !");

                    } else if (currentChar == 'a' || currentChar == 'A') {
                        // Counts a run of consecutive 'a' letters. A run of three or more is
                        // copied as it is, and a shorter run has each letter escaped, so "aa"
                        // becomes "\a\a". index then moves to the last 'a'.
                        int eStart = index;
                        int eLength = 0;
                        for (int i = eStart; i < fmt.length; ++i) {
                            if (fmt[i] == 'a' || fmt[i] == 'A') {
                                ++eLength;
                            } else {
                                break;
                            }
                        }

                        // 3 文字以上ならそのまま、それ以外はエスケープする
                        if (eLength > 2) {
                            for (int i = index; i < eStart + eLength; ++i) {
                                buf.append(fmt[i]);
                            }
                        } else {
                            for (int i = index; i < eStart + eLength; ++i) {
                                buf.append('\\');
                                buf.append(fmt[i]);
                            }
                        }
                        index = eStart + eLength - 1;

                    } else if (CharWidthUtil.matchesAt(fmt, index, "上午/下午")) {
                        // The Chinese morning/afternoon marker is copied as written. It is five
                        // characters long, and index skips to its end.
                        buf.append(fmt, index, 5);
                        index += 4;

                    } else if (currentChar == '@') {
                        buf.append(currentChar);

                    } else if (currentChar == formatTable.engDateChars.getDateSeparator()
                            && alreadyDateOrGeneralOrText) {
                        // In a date section, the English date separator and '.' become '/', while
                        // a space and '-' are escaped as literals.
                        buf.append('/');

                    } else if (currentChar == ' '
                            && alreadyDateOrGeneralOrText) {
                        buf.append('\\');
                        buf.append(currentChar);

                    } else if (currentChar == '-'
                            && alreadyDateOrGeneralOrText) {
                        buf.append('\\');
                        buf.append(currentChar);

                    } else if (currentChar == '.'
                            && alreadyDateOrGeneralOrText) {
                        buf.append('/');

                    } else if (currentChar == '\\'
                            && alreadyDateOrGeneralOrText) {
                        // In a date section, a backslash keeps its escape and takes the next
                        // character with it.
                        buf.append('\\');
                        buf.append(fmt[next]);
                        ++index;

                    } else {
                        // Any other character becomes an escaped literal. For example, "x" becomes
                        // "\x".
                        buf.append('\\');
                        buf.append(fmt[index]);
                    }

                    // Checked after every character except 'g'. Because hasNumber never resets, a
                    // date code in a later section after a numeric one is also rejected.
                    if (alreadyDateOrGeneralOrText && hasNumber) {
                        throw new FormatException(
                                "both digit and date type is not used cuncurrently !");
                    }
                }
                formatStr = buf.toString();
            }

            // The error bytes from compiling are stored together with the rewritten format.
            byte[] error = formatEngine.compileFormat(formatStr);

            compiledFormat.setContent(formatStr, error);

            char[] result;

            if (val instanceof String) {
                String s = (String) val;
                if (s.length() == 0 || s.trim().length() == 0) {
                    // Empty or blank text is formatted as the number 0. This is the only path that
                    // uses autoDateFormat.
                    result = formatEngine.formatNumber(compiledFormat.data, 0.0, centuryFlag, autoDateFormat);
                } else {
                    try {
                        // Text is tried as a number first, so "12" is formatted as the number 12.
                        // If parsing throws, the text is formatted as text.
                        double d = ArgConverter.parseNumber(workbook, centuryFlag, ((String) val));
                        result = formatEngine.formatNumberWithDefaults(compiledFormat.data, d, centuryFlag);
                    } catch (FunctionException ex) {
                        result = formatEngine.formatText(compiledFormat.data, (String) val);
                    }
                }
            } else {
                // Numbers and any other non-text values go through formatObject.
                result = formatEngine.formatObject(compiledFormat.data, val, centuryFlag);
            }

            return new String(result);
        } catch (Exception ex) {
            // Every failure is reported as error code 2, including a FormatException from the
            // rewriting above.
            throw new FunctionException((byte) 2);
        }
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
