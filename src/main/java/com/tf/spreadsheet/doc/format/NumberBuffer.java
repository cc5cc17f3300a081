/*
 * Turns a double into its rounded decimal digits once, in the constructor, and then renders them.
 * toChars gives plain signed text, and format (also getString and toCharArray) gives General text
 * that switches to scientific form when the digits do not fit. appendTo and appendToBuffer hand
 * the unsigned General text to a formatter or a buffer. Every public constructor picks a rounding
 * (significant digits or fixed places) and goes through round and setDigits, which fill the public
 * digit fields. format builds a second NumberBuffer so that its shown places are rounded and
 * stripped the same way.
 */
package com.tf.spreadsheet.doc.format;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The decimal digits of a number, rounded as a format needs them, and its General text.
 * chars (also digits) holds the significant digits without sign, point or trailing zeros;
 * fracLength (also digitCount) is their number and intLength (also exponent) the number of
 * digits before the point, negative for leading fraction zeros: 1234.5 gives "12345" and 4,
 * 0.005 gives "5" and -2, 0 gives "0" and 1 (no digits and 0 in a fixed format). The value is first rounded to 15 significant
 * digits, as a spreadsheet shows it.
 */
public final class NumberBuffer {

    /** Characters of General text in a cell; the editing form (edit set) shows 15 digits. */
    private static final int GENERAL_WIDTH = 11;
    /**
     * Cap on significant digits: round never keeps more, whatever precision a caller asks for, so
     * NumberBuffer(v, 20) still rounds to 15.
     */
    private static final int PRECISION = 15;

    public char[] chars;
    public char[] digits;
    public int fracLength;
    public int digitCount;
    public int intLength;
    public int exponent;
    /**
     * Set from value < 0 before rounding, so -0.0 and NaN are not negative; a negative value that
     * rounds to zero still prints no minus in toChars or format.
     */
    public boolean negative;

    private final double value;
    /**
     * Chooses the General width in format: up to 15 digits in 21 characters when true, 11
     * characters when false; the precision constructor sets it true.
     */
    private final boolean edit;
    /** Decimal places of a fixed rounding, or -1. */
    private final int fixedPlaces;

    /** Rounded to precision significant digits. */
    public NumberBuffer(double value, int precision) {
        this(value, true, -1, round(value, precision));
    }

    /** For General text; edit gives the full 15 digits rather than what fits a cell. */
    public NumberBuffer(double value, boolean edit) {
        this(value, edit, -1, round(value, PRECISION));
    }

    /**
     * Rounded to fractionDigits decimal places, as a fixed format: a percent format shows the value
     * times 100, each thousands separator after the last digit divides it by 1000.
     */
    public NumberBuffer(double value, boolean percent, int thousands, int fractionDigits) {
        // Example: 0.125 as a percent with 1 place moves the point two right to 12.5, keeping
        // scale 1; 1234567 with one trailing separator and 1 place becomes 1234.567, then 1234.6.
        // Negative thousands or places count as 0.
        this(value, false, Math.max(0, fractionDigits),
            round(value, PRECISION).movePointRight((percent ? 2 : 0) - 3 * Math.max(0, thousands))
                .setScale(Math.max(0, fractionDigits), RoundingMode.HALF_UP));
    }

    /** Rounded to integerDigits + fractionDigits significant digits, as a scientific format. */
    public NumberBuffer(double value, int integerDigits, int fractionDigits) {
        // A sum below 1 still keeps one digit; a sum above 15 is cut to 15 by round.
        this(value, false, -1, round(value, Math.max(1, integerDigits + fractionDigits)));
    }

    /**
     * All constructors end here; the sign comes from the raw value because round works on its
     * absolute value.
     */
    private NumberBuffer(double value, boolean edit, int fixedPlaces, BigDecimal rounded) {
        this.value = value;
        this.edit = edit;
        this.fixedPlaces = fixedPlaces;
        this.negative = value < 0;
        setDigits(rounded);
    }

    private static BigDecimal round(double value, int precision) {
        // NaN, infinities and zero all become BigDecimal zero here, so every rendering shows them
        // as zero.
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0) {
            return BigDecimal.ZERO;
        }
        // new BigDecimal(double) holds the exact binary value, so 0.1 first reads
        // 0.1000000000000000055...; rounding to 15 digits gives 0.100000000000000, which setDigits
        // strips to "1".
        return new BigDecimal(Math.abs(value)).round(new MathContext(Math.min(precision, PRECISION), RoundingMode.HALF_UP));
    }

    private void setDigits(BigDecimal rounded) {
        // A fixed rounding can end in zero even for a nonzero value, e.g. 0.004 at 2 places is
        // 0.00.
        if (rounded.signum() == 0) {
            // a fixed format's zero has no digit: its placeholders decide ("0" shows 0, "#" nothing)
            this.chars = this.fixedPlaces >= 0 ? new char[0] : new char[] { '0' };
            this.intLength = this.fixedPlaces >= 0 ? 0 : 1;
        } else {
            // Example: 12.50 strips to 12.5 (unscaled 125, precision 3, scale 1), giving "125" and
            // 3 - 1 = 2; 1200 strips to 1.2E+3 (unscaled 12, scale -2), giving "12" and 2 + 2 = 4,
            // with the missing zeros restored by appendPlain.
            BigDecimal stripped = rounded.stripTrailingZeros();
            this.chars = stripped.unscaledValue().toString().toCharArray();
            this.intLength = stripped.precision() - stripped.scale();
        }
        // digits, digitCount and exponent are the same values under other names, and only this
        // method sets them.
        this.digits = this.chars;
        this.fracLength = this.chars.length;
        this.digitCount = this.fracLength;
        this.exponent = this.intLength;
    }

    /** The plain text of the digits with sign and point, e.g. "-1234.57"; a fixed rounding keeps its places. */
    public char[] toChars() {
        StringBuilder sb = new StringBuilder();
        // No minus for a zero result, so -0.001 with 2 fixed places prints "0.00" rather than
        // "-0.00".
        if (this.negative && !isZero()) {
            sb.append('-');
        }
        appendPlain(sb, this.fixedPlaces);
        return sb.toString().toCharArray();
    }

    /** The General text of the value. */
    public String format() {
        if (isZero()) {
            return "0";
        }
        int width = this.edit ? PRECISION + 6 : GENERAL_WIDTH;
        int signWidth = this.negative ? 1 : 0;
        // Example: in a cell, 12345678901 (intLength 11) fits at width 11, but -12345678901 also
        // needs the sign and goes scientific; 1.234E-9 has intLength -8 and stays plain, while
        // 1.234E-10 has -9 and goes scientific.
        boolean scientific = this.edit
            ? (this.intLength > PRECISION || this.intLength < -8)
            : (this.intLength > width - signWidth || this.intLength < -8);
        StringBuilder sb = new StringBuilder();
        if (!scientific) {
            // the places that fit beside the integer digits and the point
            int places = this.edit ? PRECISION - this.intLength : width - signWidth - Math.max(this.intLength, 1) - 1;
            // Rebuilds the value from its digits (scale = digit count - intLength, so "12345" and
            // 4 give 1234.5) and rounds to the places: 1234.5678901 in a cell gets 11 - 0 - 4 - 1
            // = 6 places, becomes 1234.567890 and prints "1234.56789".
            BigDecimal shown = new BigDecimal(new java.math.BigInteger(new String(this.chars)), this.fracLength - this.intLength)
                .setScale(Math.max(0, places), RoundingMode.HALF_UP);
            // A buffer with fixedPlaces -1, so setDigits strips the shown value's trailing zeros
            // and a zero keeps its single '0' for isZero.
            NumberBuffer rounded = new NumberBuffer(0, this.edit, -1, BigDecimal.ZERO);
            rounded.setDigits(shown);
            // Zero here means every digit was rounded away: -0.000000004 gets 8 places, becomes
            // 0.00000000, and goes on to scientific form.
            if (!rounded.isZero()) {
                if (this.negative) {
                    sb.append('-');
                }
                rounded.appendPlain(sb, -1);
                return sb.toString();
            }
            // all digits fell past the places: show them in scientific form
        }
        // Exponent of the first significant digit: 123456789012 has intLength 12, so E+11;
        // -0.000000004 has intLength -8, so E-09 after padding to two digits. A three-digit
        // exponent stays as it is.
        int exp = this.intLength - 1;
        String expText = Integer.toString(Math.abs(exp));
        if (expText.length() < 2) {
            expText = "0" + expText;
        }
        // significant digits that fit beside the point, the sign and "E+xx"
        int mantissa = this.edit ? PRECISION : Math.max(1, width - signWidth - 1 - 2 - expText.length());
        // Puts the point after the first digit and rounds to the mantissa width: 123456789012 gets
        // 11 - 0 - 1 - 2 - 2 = 6 digits, so 1.23456789012 becomes 1.23457 and prints
        // "1.23457E+11"; -0.000000004 prints "-4E-09".
        BigDecimal m = new BigDecimal(new java.math.BigInteger(new String(this.chars)), this.fracLength - 1)
            .round(new MathContext(mantissa, RoundingMode.HALF_UP)).stripTrailingZeros();
        // Rounding can carry into a new digit: 999999999999 rounds to 10.0000, stripped to 1E+1,
        // which moves back to 1 with the exponent raised to 12, giving "1E+12".
        if (m.compareTo(BigDecimal.TEN) >= 0) {
            m = m.movePointLeft(1);
            exp++;
            expText = Integer.toString(Math.abs(exp));
            if (expText.length() < 2) {
                expText = "0" + expText;
            }
        }
        if (this.negative) {
            sb.append('-');
        }
        // toPlainString, so a stripped mantissa never prints in BigDecimal's own E notation.
        sb.append(m.toPlainString());
        sb.append(exp < 0 ? "E-" : "E+").append(expText);
        return sb.toString();
    }

    public String getString() {
        return format();
    }

    public char[] toCharArray() {
        return format().toCharArray();
    }

    /** Appends the General text without its sign (the format section writes that), digits through the formatter's digit shapes. */
    public void appendTo(NumberTextFormatter formatter) {
        // Example: -1234.5 gives "1234.5"; the digits go through appendMappedDigit and the point
        // through appendChar, as do E, + and an exponent's minus in scientific text.
        String text = unsignedText();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                formatter.appendMappedDigit(c);
            } else {
                formatter.appendChar(c);
            }
        }
    }

    public void appendToBuffer(StringBuffer buffer) {
        buffer.append(unsignedText());
    }

    private String unsignedText() {
        // Only the leading minus is removed; the minus of an exponent, as in "4E-09", stays.
        String text = format();
        return text.startsWith("-") ? text.substring(1) : text;
    }

    private boolean isZero() {
        // fracLength 0 is a fixed format's zero and a lone '0' is the zero of the other roundings;
        // a nonzero value never yields the digit string "0".
        return this.fracLength == 0 || (this.fracLength == 1 && this.chars[0] == '0');
    }

    /** Digits with the point; places >= 0 pads the fraction to that many places. */
    private void appendPlain(StringBuilder sb, int places) {
        // Integer part: "0" when the first digit lies after the point, otherwise intLength
        // characters with zeros past the stored digits, e.g. "12" and 4 give "1200".
        if (this.intLength <= 0) {
            sb.append('0');
        } else {
            for (int i = 0; i < this.intLength; i++) {
                sb.append(i < this.fracLength ? this.chars[i] : '0');
            }
        }
        int fractionStart = Math.max(this.intLength, 0);
        StringBuilder fraction = new StringBuilder();
        // Leading fraction zeros: "5" and -2 give "005", printed as 0.005.
        for (int i = this.intLength; i < 0; i++) {
            fraction.append('0');
        }
        for (int i = fractionStart; i < this.fracLength; i++) {
            fraction.append(this.chars[i]);
        }
        // Padding only: a fixed rounding has already cut the digits to places, and places -1
        // leaves the fraction as stored, with no point when it is empty.
        while (places >= 0 && fraction.length() < places) {
            fraction.append('0');
        }
        if (fraction.length() > 0) {
            sb.append('.').append(fraction);
        }
    }
}
