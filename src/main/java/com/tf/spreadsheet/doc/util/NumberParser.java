package com.tf.spreadsheet.doc.util;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.BuiltinFormatTable;
import com.tf.spreadsheet.doc.format.DigitChars;
import com.tf.spreadsheet.doc.format.InternalFormatStrings;
import com.tf.spreadsheet.doc.format.LocaleSymbols;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * This class parses string to extract a number, and determines the number format. For
 * instance, the string "$1,234.56" is parsed to produce the number 1234.56, and will be
 * given the number format code "\$#,##0.00_);[Red]\(\$#,##0.00\)".
 */
public final class NumberParser {
    /**
     * Separator and currency symbols for the format locale are read once and shared by every
     * parse.
     */
    private static final LocaleSymbols FORMAT_SYMBOLS = new LocaleSymbols();
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance(LocaleProvider.getFormatLocale());

    public double value = 0.0;

    public short formatId = 0;

    /**
     * Only set when a format table is passed; true when parentheses, a currency sign or grouping
     * separators were seen.
     */
    private boolean formatIdSet = true;

    public final void parse(char[] chars) {
        parseWithFormats(null, chars);
    }

    /**
     * Parses a number out of the given string. It determines the number format according to
     * the given format structures.
     * 
     * @param formats
     *            A format table.
     * @param originalChars
     *            string to parse that may represent a number.
     */
    public final void parseWithFormats(BuiltinFormatTable formats, char[] originalChars) {
        // Any unexpected exception, such as indexing past the end after a separator or currency
        // symbol, is reported as NumberFormatException.
        try {
            // normalized characters of the number
            char[] validChars = new char[originalChars.length];

            boolean sawPlusMinus = false;
            int index = 0;
            int validCharCount = 0;

            int exponentSign = -1;
            int digitCount = 0;
            int parenCount = 0;
            boolean exponentHasNonZeroDigit = false;
            boolean hasNonZeroDigit = false;
            boolean decimalPointFound = false;
            int exponentDigitCount = 0;
            int decimalPointIndex = -1;
            int currencySignIndex = -1;
            int percentMarkIndex = -1;
            boolean groupingSeperatorExist = false;

            while (index < originalChars.length) {
                char c = CharWidthUtil.toHalfWidthChar(originalChars[index]);
                if (DigitChars.isDigit(c)) {
                    if (parenCount == 2) {
                        // Doesn't allow digits after the closing parenthesis.
                        throw new NumberFormatException();
                    }
                    if (exponentSign < 0) {
                        // Note that leading zeros in the string mantissa are not counted
                        // as valid digits.
                        if (hasNonZeroDigit || c != '0') {
                            hasNonZeroDigit = true;
                            ++digitCount;
                        }

                        // only the first 15 significant digits are kept
                        if (digitCount <= 15) {
                            validChars[validCharCount++] = c;
                        }
                    } else {
                        // valid exponent should not have more than 3 digits.
                        if (!exponentHasNonZeroDigit && c == '0') {
                        } else {
                            exponentHasNonZeroDigit = true;
                            ++exponentDigitCount;
                        }

                        if (exponentDigitCount <= 3) {
                            validChars[validCharCount++] = c;
                        } else {
                            throw new NumberFormatException();
                        }
                    }
                    ++index;
                } else if (c == FORMAT_SYMBOLS.decimalSeparator) {
                    if (decimalPointFound) {
                        // Throw an exception if there is more than one decimal point.
                        // Note that an invlid format such as 2e0.3.3 will be not
                        // treated as a valid number.
                        throw new NumberFormatException();
                    }
                    // Once 15 significant digits are held, the point is left out, since every
                    // later digit is dropped too.
                    if (digitCount < 15) { // actual digits
                        validChars[validCharCount++] = '.'; // normalization.
                    }
                    decimalPointIndex = digitCount;
                    decimalPointFound = true;
                    ++index;
                } else if (c == FORMAT_SYMBOLS.groupingSeparator) {
                    // The position of the grouping separator is not checked.

                    if (hasNonZeroDigit == false) {
                        throw new NumberFormatException();
                    }
                    index++;

                    // previous digit should exist, and be a non zero digit to be a
                    // grouping separator.
                    final int previousDigit = (validCharCount != 0) ? findDigit(originalChars,
                            index - 2) : -1;

                    if (previousDigit == -1 || originalChars[previousDigit] == '0') {
                        throw new NumberFormatException();
                    }

                    // three digits must follow the grouping separator.
                    for (int gindex = 0; gindex < 3; gindex++) {
                        c = CharWidthUtil.toHalfWidthChar(originalChars[index]);
                        // check that following digit is exist.
                        if (!DigitChars.isDigit(c)) {
                            throw new NumberFormatException();
                        }
                        validChars[validCharCount++] = c;
                        ++index;
                    }
                    groupingSeperatorExist = true;
                } else if (c == '$') {
                    // to make $123.5 legal
                    checkSeparators(sawPlusMinus, currencySignIndex, validCharCount);
                    currencySignIndex = index;
                    index += 1;
                } else if (c == '\\') {
                    checkSeparators(sawPlusMinus, currencySignIndex, validCharCount);
                    currencySignIndex = index;
                    index += 1;
                } else if (matchesCurrencySymbol(originalChars, index)
                        && FORMAT_SYMBOLS.currencyPrecedes) {
                    checkSeparators(sawPlusMinus, currencySignIndex, validCharCount);
                    int symbolLength = FORMAT_SYMBOLS.currencySymbol.length();
                    int nextIndex;
                    if (symbolLength > 1) {
                        // a currency symbol of several characters must be followed by a
                        // space, which is skipped.
                        int spaceIndex = index + symbolLength;
                        nextIndex = spaceIndex + 1;
                        if (CharWidthUtil.toHalfWidthChar(originalChars[spaceIndex]) != ' ') {
                            throw new NumberFormatException();
                        }
                    } else {
                        nextIndex = index + symbolLength;
                    }
                    currencySignIndex = index;
                    index = nextIndex;
                } else if (c == 'e' || c == 'E') {
                    // Throw an exception if there is no (valid) digit before the "e".
                    // Note that an invlid format such as 2,3e,1.3 will be not treated as
                    // a valid number.
                    if (!hasNonZeroDigit || exponentSign >= 0) {
                        throw new NumberFormatException();
                    }

                    // Stores the 'e' as typed, so an upper-case 'E' stays upper case in
                    // validChars.
                    validChars[validCharCount] = originalChars[index++];
                    // exponentSign holds the index of 'e' in validChars, not a sign.
                    exponentSign = validCharCount++;
                    // plus/minus sign is permitted after 'e'
                    if (index != originalChars.length) {
                        if (originalChars[index] == '+' || originalChars[index] == '-') {
                            validChars[validCharCount] = originalChars[index++];
                        } else {
                            // No sign follows the 'e', so the next character is handled by the
                            // main loop.
                            continue;
                        }
                        ++validCharCount;
                    }
                } else if (c == '+' || c == '-') {
                    // Throw an exception if there is more than one plus/minus sign,
                    // except when the sign follows 'e'.
                    // Note that an invlid format such as 2+-3 will be not treated as a
                    // valid number.
                    if (sawPlusMinus == true || validCharCount != 0) {
                        throw new NumberFormatException();
                    }
                    validChars[validCharCount++] = c;
                    ++index;
                    sawPlusMinus = true;
                } else if (c == '(') {
                    // Throw an exception if the opening parenthesis does not lead the
                    // number.
                    // Note that an invlid format such as 2(-3) will be not treated as a
                    // valid number.
                    if (validCharCount > 0 || sawPlusMinus || parenCount != 0) {
                        throw new NumberFormatException();
                    }
                    ++parenCount;
                    ++index;
                } else if (c == ')') {
                    // Throw an exception if a closing parenthesis precedes a letter(other
                    // than the percent sign).
                    // Note that an invlid format such as 2+(3)t will be not treated as a
                    // valid number.
                    int validIndex = DigitChars.skipSpaces(originalChars, ++index);
                    // A closing parenthesis followed only by spaces ends the number.
                    if (parenCount == 1 && validIndex == -1) {
                        // a parenthesis as the latter part of the number, as in "$4)"
                        ++parenCount;
                        index = originalChars.length;
                    } else if (originalChars[validIndex] == '%') {
                        ++parenCount;
                    } else {
                        throw new NumberFormatException();
                    }
                } else if (c == ' ') {
                    if (validCharCount == 0) {
                        index++;
                        index = DigitChars.skipSpaces(originalChars, index);
                    } else {
                        // When the currency comes first, only spaces may follow a space after the
                        // number.
                        if (FORMAT_SYMBOLS.currencyPrecedes) {
                            index++;
                            // nothing may follow the trailing spaces.
                            if ((index = DigitChars.skipSpaces(originalChars, index)) != -1) {
                                throw new NumberFormatException();
                            } else {
                                index = originalChars.length;
                            }
                        } else {
                            // only a currency symbol right after a single space may
                            // follow the number.
                            index++;
                            int validIndex = DigitChars.skipSpaces(originalChars, index);
                            if (validIndex != -1) {
                                // When the currency follows the number, exactly one space and then
                                // the locale's currency symbol are required.
                                if (index != validIndex
                                        || !matchesCurrencySymbol(originalChars, validIndex)) {
                                    throw new NumberFormatException();
                                }
                                int nextIndex = FORMAT_SYMBOLS.currencySymbol.length() + index;
                                currencySignIndex = index;
                                index = nextIndex;
                            } else {
                                index = originalChars.length;
                            }
                        }
                    }
                } else if (c == '%') {
                    if (percentMarkIndex == -1) {
                        // Remembers where the '%' stands within validChars, so that it can be
                        // checked later as leading or trailing.
                        percentMarkIndex = validCharCount;
                        index++;
                    } else {
                        throw new NumberFormatException();
                    }
                } else {
                    throw new NumberFormatException();
                }
            }

            // If the last character of the valid number is 'e', the format will be
            // invalid.
            final int endIndex = validCharCount - 1;
            // A string that is only "e" never gets here, because 'e' needs an earlier non-zero
            // digit.
            if (endIndex > 0 && validChars[endIndex] == 'e') {
                throw new NumberFormatException();
            }

            if (exponentSign >= 0) {
                // Note that the maximum exponent the Double class can handle is +/- 308.
                char[] exponents = new char[endIndex - exponentSign - 1 + 1];
                System.arraycopy(validChars, exponentSign + 1, exponents, 0,
                        exponents.length);
                try {
                    double exponentValue = Double.parseDouble((new String(exponents)));
                    if (exponentValue > 308.0 || exponentValue < -308.0) {
                        throw new NumberFormatException();
                    }
                } catch (Exception e) {
                }

                this.value = Double.valueOf((new String(validChars, 0, validCharCount)));
            } else if (digitCount > 15) {
                // The digits beyond the 15th significant digit were dropped; they are
                // restored here as zeros.
                StringBuilder mantissa = new StringBuilder();
                mantissa.append(validChars, 0, validCharCount);
                int zeroCount = digitCount - 15;

                // Where the point came before the 15th digit, the dropped digits were fractional.
                if (decimalPointIndex >= 0) {
                    if (decimalPointIndex < 15) {
                        ++zeroCount;
                    } else {
                        // Where the point came after the cut, only the integer digits between the
                        // cut and the point are restored; the fraction is discarded.
                        zeroCount = decimalPointIndex - 15;
                        for (int i = 0; i < zeroCount; ++i) {
                            mantissa.append('0');
                        }
                        zeroCount = 0;
                    }

                    if (zeroCount > 308) {
                        // The number is larger than the maximum of double.
                        throw new NumberFormatException();
                    }
                }

                if (zeroCount > 0) {
                    for (int i = 0; i < zeroCount; ++i) {
                        mantissa.append('0');
                    }
                }
                this.value = Double.valueOf((mantissa.toString()));
            } else {
                this.value = Double.valueOf((new String(validChars, 0, validCharCount)));
            }

            if (Double.isInfinite(this.value) || Double.isNaN(this.value)) {
                throw new NumberFormatException(); // $1e300.123456
            }
            // An opening parenthesis must be closed.
            if (parenCount == 1)
                throw new NumberFormatException();
            // Two parentheses mean an accounting-style negative: "(12)" becomes -12.
            if (parenCount == 2)
                this.value = -this.value;
            // the percent sign may only lead (after an optional sign) or trail the number
            final boolean percentage = ((percentMarkIndex == 0) || (percentMarkIndex == 1 && (validChars[0] == '-' || validChars[0] == '+')) || (percentMarkIndex == validCharCount));
            if (!percentage && percentMarkIndex != -1)
                throw new NumberFormatException(); // 1%1
            if (formats != null) {
                boolean scientificFormat = (exponentSign >= 0);
                if (scientificFormat) {
                    // Format ids 11, 10, 9, 4, 3 and 0 are built-in format indexes; the money
                    // formats are looked up in the table by their format strings.
                    this.formatId = 11;
                } else if (percentage) {
                    if (currencySignIndex != -1) {
                        throw new NumberFormatException(); // $1%%%
                    }

                    if (decimalPointFound) {
                        this.formatId = 10;
                    } else {
                        this.formatId = 9;
                    }
                } else if (currencySignIndex != -1) {
                    // money formats are looked up in the format table.
                    if (originalChars[currencySignIndex] == '$') {
                        if (decimalPointFound) {
                            this.formatId = formats.lookup("\\$#,##0.00_);[Red]\\(\\$#,##0.00\\)");
                        } else {
                            this.formatId = formats.lookup("\\$#,##0_);[Red]\\(\\$#,##0\\)");
                        }
                    } else if (matchesCurrencySymbol(originalChars, currencySignIndex)) {
                        InternalFormatStrings df = new InternalFormatStrings();
                        if (decimalPointFound) {
                            this.formatId = formats.lookup(df.formatStrings[8]);
                        } else {
                            this.formatId = formats.lookup(df.formatStrings[6]);
                        }
                    } else if (originalChars[currencySignIndex] == '\\') {
                        if (decimalPointFound) {
                            this.formatId = formats.lookup("\\\\#,##0.00_);[Red]\\(\\\\#,##0.00\\)");
                        } else {
                            this.formatId = formats.lookup("\\\\#,##0_);[Red]\\(\\\\#,##0\\)");
                        }
                    } else {
                        throw new NumberFormatException();
                    }
                } else if (groupingSeperatorExist == false) {
                    this.formatId = 0;
                } else {
                    if (decimalPointFound) {
                        this.formatId = 4;
                    } else {
                        this.formatId = 3;
                    }
                }
                this.formatIdSet = (parenCount == 2 || currencySignIndex != -1 || groupingSeperatorExist == true);

            }
            if (percentage) {
                // The percent is applied last, so "50%" is stored as 0.5.
                this.value /= 100.0;
            }

        } catch (NumberFormatException nfe) {
            throw nfe;
        } catch (Exception exception) {
            throw new NumberFormatException();
        }
    }

    /**
     * Scans up to and including chars_length, checking the original characters, not the normalized
     * ones.
     */
    private static int findDigit(final char[] chars, final int chars_length) {
        int index = 0;
        while (index <= chars_length) {
            if (Character.isDigit(chars[index])) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private static boolean matchesCurrencySymbol(char[] originalChars, int index) {
        boolean result = true;
        String currencySymbol = FORMAT_SYMBOLS.currencySymbol;
        int currencySymbolLength = currencySymbol.length();
        int formatCurrencySymbolIndex = 0;
        while (formatCurrencySymbolIndex < currencySymbolLength) {
            // The character is read before the bounds check below, so a symbol running past the
            // end throws instead of returning false.
            char targetChar = originalChars[index];
            char formatSymbol = currencySymbol.charAt(formatCurrencySymbolIndex);

            // A backslash stands for the locale's own currency sign, so it matches the won, yen or
            // full-width yen symbol.
            if (targetChar == '\\') {
                Locale locale = LocaleProvider.getLocale();
                if (locale.equals(Locale.KOREA)) {
                    targetChar = 0x20A9;
                } else if (locale.equals(Locale.JAPAN)) {
                    targetChar = 0xA5;
                } else if (locale.equals(Locale.TRADITIONAL_CHINESE)) {
                    targetChar = 0xFFE5;
                }
            }

            if (index >= originalChars.length) {
                result = false;
                break;
            }
            if (targetChar != formatSymbol) {
                result = false;
                break;
            }
            formatCurrencySymbolIndex++;
            index++;
        }

        return result;
    }

    private static void checkSeparators(boolean sawPlusMinus, int currencySignIndex,
            int validCharCount) {
        // check if the format was '$123$45'

        // Throw an exception if anything other than a leading plus/minus sign precedes
        // the currency sign.
        if (currencySignIndex != -1 || (sawPlusMinus ? validCharCount - 1 : validCharCount) != 0) {
            throw new NumberFormatException();
        }
    }

    public static LocaleSymbols getFormatSymbols() {
        return FORMAT_SYMBOLS;
    }
}
