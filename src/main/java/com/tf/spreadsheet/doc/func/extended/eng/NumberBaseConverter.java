/*
 * Converts longs to and from hexadecimal, octal and binary text of at most ten digits, with cs
 * giving the bits per digit: 4, 3 or 1. The to* methods check the value against the signed range
 * of ten digits and an explicit width against 0..10, then call formatDigits; the from* methods
 * call parseDigits. Negative values are written as ten-digit two's complement, which parseDigits
 * sign-extends back.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.spreadsheet.doc.func.FunctionException;

public final class NumberBaseConverter {
    private static final char[] DIGITS = new char[]{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    public static final String toHex( long number ) {
        // The bounds are 2^39 − 1 and −2^39, the signed range of ten hex digits.
        if (number > 0x7fffffffffL || number < -0x8000000000L) {
            throw new FunctionException((byte) 5);
        }

        // A width of −1 means no padding.
        return formatDigits(number, 4, -1);
    }

    public static final String toHex( long number, int digits ) {
        if (number > 0x7fffffffffL || number < -0x8000000000L
            || digits < 0 || digits > 10) {
            throw new FunctionException((byte) 5);
        }

        return formatDigits(number, 4, digits);
    }

    public static final String toOct( long number ) {
        // Ten octal digits hold 30 bits: 2^29 − 1 down to −2^29.
        if (number > 0x1fffffffL || number < -0x20000000L) {
            throw new FunctionException((byte) 5);
        }

        return formatDigits(number, 3, -1);
    }

    public static final String toOct( long number, int digits ) {
        if (number > 0x1fffffffL || number < -0x20000000L
            || digits < 0 || digits > 10) {
            throw new FunctionException((byte) 5);
        }

        return formatDigits(number, 3, digits);
    }

    public static final String toBin( long number ) {
        // Range checked here is the 10-bit signed range that 10 binary digits can hold in two's
        // complement.
        if (number > 0x1ff || number < -0x200) {
            throw new FunctionException((byte) 5);
        }

        return formatDigits(number, 1, -1);
    }

    public static final String toBin( long number, int digits ) {
        if (number > 0x1ff || number < -0x200
            || digits < 0 || digits > 10) {
            throw new FunctionException((byte) 5);
        }

        return formatDigits(number, 1, digits);
    }

    public static final long fromHex( String hexa ) {
        return parseDigits(hexa, 4);
    }

    public static final long fromOct( String octa ) {
        return parseDigits(octa, 3);
    }

    public static final long fromBin( String bina ) {
        return parseDigits(bina, 1);
    }

    /**
     * More than ten characters, or any character that is not a base-2^cs digit, throws error code
     * 5, and empty text gives 0. Digits are read from the right, each one cs bits further left
     * than the last.
     */
    private static long parseDigits( String digits, int cs ) {
        char[] token = digits.toCharArray();
        if (token.length > 10) {
            throw new FunctionException((byte) 5);
        }

        long answer = 0;
        if (token.length == 0) {
            return answer;
        }
        int base = 1 << cs;
        int shift = 0;
        for (int i = token.length - 1; i >= 0; i--, shift += cs) {
            int digitValue = digitValue(token[i], base);
            if (digitValue == -1) {
                throw new FunctionException((byte) 5);
            }

            answer |= (digitValue & (-1L >>> (64 - cs))) << shift;
        }

        // a full-width value whose top bit is set is a negative two's complement number
        if ((digitValue(token[0], base) >= (base >> 1))
            && token.length == 10) {
            // At this point shift is 10·cs, so all higher bits get set: fromBin("1111111111") goes
            // from 1023 to −1, and fromOct("7777777776") gives −2.
            answer |= -1L << shift;
        }

        return answer;
    }

    /**
     * Digits fill a ten-char buffer from the right by masking the low cs bits and shifting right
     * unsigned. For a value of zero or more, width −1 keeps only the digits used; otherwise,
     * needing more digits than the width throws error code 5, and the rest is padded with '0', so
     * (255, 4, 4) gives "00FF".
     */
    private final static String formatDigits( long number, int cs, int digits ) {
        try {
            char[] token = new char[10];
            int base = (1 << cs);
            int tempValue;
            long tempNumber = number;
            long mask = base - 1;
            long hexaBuffer;

            if (number >= 0) {
                int i = 10;
                do {
                    --i;
                    hexaBuffer = (tempNumber & (mask));
                    token[i] = DIGITS[(int)hexaBuffer];
                    tempNumber >>>= cs;
                } while(tempNumber != 0);
                if (digits == -1) {
                    return new String(token, i, 10-i);
                } else {
                    tempValue = (10 - i);
                    if (tempValue > digits) {
                        throw new FunctionException((byte) 5);
                    }
                    tempValue = (10 - digits);
                    for (int j = i - 1; j >= tempValue; --j) {
                        token[j] = '0';
                    }
                    return new String(token, tempValue, digits);
                }
            } else {
                // A negative value always fills all ten places and ignores the width: −1 in hex
                // gives "FFFFFFFFFF".
                int i = 10;
                do {
                    --i;
                    hexaBuffer = tempNumber & (mask);
                    token[i] = DIGITS[(int)hexaBuffer];
                    tempNumber >>>= cs;
                } while (i != 0);
                return new String(token, 0, 10);
            }
        } catch (Exception e) {
            throw new FunctionException((byte) 5);
        }
    }

    /**
     * Letters in either case count from 10, and a result below 0 or at least base gives −1, so '8'
     * in base 8 is rejected.
     */
    private final static int digitValue(char c, int base) {
        int value = c >= 'a' ? (c - 'a' + 10)
            : c >= 'A' ? (c - 'A' + 10)
            : (c - '0');
        return value < 0 || value >= base ? -1 : value;
    }
}
