/*
 * Formats numbers as Chinese numerals and formats dates through FieldDateFormat. toChineseNumeral
 * rounds its argument and rejects negatives. It then fills a char buffer from its end, so digits
 * come out most significant first: below 100 it uses the tens form, otherwise one digit character
 * per decimal digit. formatDate builds a FieldDateFormat for the given pattern, locales and
 * calendar type and renders one date with it.
 */
package com.tf.common.util.format;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class FormatUtils {

    private static final char[] ZERO_MARK_DIGITS = new char[] { '〇', '一', '二', '三',
                                                              '四', '五', '六', '七', 
                                                              '八', '九' };

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

    private static final char[] CAPITAL_DIGITS = new char[] { '零', '壹', '贰',	'叁', 
		                                                      '肆', '伍', '陆', '柒', 
		                                                      '捌', '玖' };

    private static final char[] CHINESE_DIGITS = new char[] { '零', '一', '二', '三', 
                                                              '四', '五', '六', '七', 
                                                              '八', '九' };

    /**
     * Format to simplified chinese numeral. <br>
     * ex) 206 -> 二〇六
     */
    public static final String toChineseNumeral(double numeral) throws TFFormatException {

        // Rounding happens before the range check, so -0.4 rounds to 0 and is accepted, while -0.6
        // becomes -1 and is rejected.
        int num = (int)Math.round(numeral);
        if (num < 0 || num > Integer.MAX_VALUE) {
            throw new TFFormatException(1, TFFormatException.INVALID_NUMBER_MSG);
        }

        // Twenty slots hold the at most ten digits an int can have; charsLength is the index of
        // the first used slot, and the result is taken from there to the end.
        char[] chars = new char[20];
        int charsLength = chars.length;

        if (num < 100) {
            int q = num / 10;
            int r = num % 10;

            // Tens form: 15 gives q=1, r=5, so 五 is written, then the ten character, and no digit
            // before it because q is not above 1; 20 gives q=2, r=0, so the zero digit is skipped;
            // 0 gives q=0 and writes 〇 alone.
            if (q == 0 || r != 0) {
                chars[--charsLength] = FormatUtils.ZERO_MARK_DIGITS[r];
            }
            if (q != 0) {
                chars[--charsLength] = 0x5341; // UNICODE of the 10
            }
            if (q > 1) {
                chars[--charsLength] = FormatUtils.ZERO_MARK_DIGITS[q];
            }

        } else {
            // For 100 and above, each decimal digit maps straight to its table character, so 100
            // gives 一〇〇 with no tens or hundreds characters.
            int q = 0;
            int r = 0;
            do {
                q = num / 10;
                r = num % 10;
                num = q;

                chars[--charsLength] = FormatUtils.ZERO_MARK_DIGITS[r];

            } while (num != 0);
        }

        return new String(chars, charsLength, chars.length - charsLength);
    }

    public static final String formatDate(String pattern, Date date, Locale[] locales,
            int calendarType) throws TFFormatException {
        String result = null;
        try {
            // Each call builds a new FieldDateFormat and a fresh StringBuffer, so the output holds
            // only this date; FieldPositionDefaults.DEFAULT is passed as the field position.
            result = new FieldDateFormat(pattern, locales, calendarType).format(date,
                new StringBuffer(), FieldPositionDefaults.DEFAULT).toString();
        } catch (TFFormatException tfe) {
            throw new TFFormatException(tfe.errorType, tfe.errorMsg);
        }

        return result == null ? date.toString() : result;
    }

}
