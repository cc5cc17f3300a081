/*
 * Offers digit and space tests over char arrays that treat full-width digits and spaces as
 * ordinary ones.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.CharWidthUtil;

/**
 * Character tests of the number and format scanners; full-width digits and spaces count as
 * their half-width forms.
 */
public final class DigitChars {

    private DigitChars() {
    }

    public static boolean isDigit(char c) {
        return CharWidthUtil.isDigit(c);
    }

    /** The index of the first character from start that is not a space, -1 when there is none. */
    public static int skipSpaces(char[] chars, int start) {
        for (int i = start; i < chars.length; i++) {
            // A full-width space becomes ' ' here, so it is skipped too.
            if (CharWidthUtil.toHalfWidthChar(chars[i]) != ' ') {
                return i;
            }
        }
        // Also -1 when start is at or past the end of the array.
        return -1;
    }

    /** The index of the first character from start that is not a digit, -1 when there is none. */
    public static int skipDigits(char[] chars, int start) {
        for (int i = start; i < chars.length; i++) {
            if (!CharWidthUtil.isDigit(chars[i])) {
                return i;
            }
        }
        // Also -1 when the digits run to the array's end or when start is past it.
        return -1;
    }
}
