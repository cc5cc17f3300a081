/*
 * Builds a Roman numeral digit by digit over the powers of ten M, C, X and I, writing fours and
 * nines in subtractive form. A higher form lets the subtracted numeral drop to smaller letters
 * while the value still covers it.
 */
package com.tf.common.util;

/**
 * Roman numerals as the spreadsheet ROMAN function writes them: form 0 is classic (499 gives
 * CDXCIX), forms 1 to 4 are more and more concise (form 4 gives ID), by letting a subtracted
 * numeral stand further below the one it is subtracted from.
 */
public final class RomanConverter {
    private static final char[] CHARS = {'M', 'D', 'C', 'L', 'X', 'V', 'I'};
    private static final int[] VALUES = {1000, 500, 100, 50, 10, 5, 1};
    private static final int MAX_INDEX = VALUES.length - 1;

    private RomanConverter() {
    }

    /** number 0..3999 (0 gives ""), form 0..4. */
    public static String toRoman(int number, int form) {
        StringBuilder roman = new StringBuilder();
        int value = number;
        // Visits indexes 0, 2, 4 and 6 (M, C, X, I); D, L and V are used only as the
        // five-companion of the next lower power.
        for (int i = 0; i <= MAX_INDEX / 2; i++) {
            int index = 2 * i;
            int digit = value / VALUES[index];
            // A digit of 4 or 9 is written subtractively: for 499 at C, digit 4 pairs C with D.
            if (digit % 5 == 4) {
                // Four subtracts from the five above (D for C); nine subtracts from the ten above
                // (C for X).
                int index2 = digit == 4 ? index - 1 : index - 2;
                int steps = 0;
                while (steps < form && index < MAX_INDEX) {
                    steps++;
                    if (VALUES[index2] - VALUES[index + 1] <= value) {
                        index++;
                    } else {
                        // Stops stepping once a smaller letter would overshoot.
                        steps = form;
                    }
                }
                roman.append(CHARS[index]).append(CHARS[index2]);
                // The value left after the pair: 499 with "CD" leaves 99, which X then writes as
                // "XC".
                value = value + VALUES[index] - VALUES[index2];
            } else {
                // Digits 5 to 8 lead with the five-companion, so 7 at C writes D then CC.
                if (digit > 4) {
                    roman.append(CHARS[index - 1]);
                }
                for (int p = 0; p < digit % 5; p++) {
                    roman.append(CHARS[index]);
                }
                value %= VALUES[index];
            }
        }
        return roman.toString();
    }
}
