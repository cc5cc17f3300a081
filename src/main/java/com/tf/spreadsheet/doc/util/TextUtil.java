package com.tf.spreadsheet.doc.util;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.ExternNameTable;
import com.tf.spreadsheet.doc.SpreadsheetSheet;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.NumberBuffer;

import java.util.Locale;


public final class TextUtil {
    public static final String getDirectoryPart (final String sPath) {
        final String sNormalizedPath = sPath.replace('\\', '/');
        // Finds the separator in the normalized copy but cuts the original string, so the original
        // backslashes are kept, e.g. "a\b\c.txt" -> "a\b\". Without a separator the result is "".
        return sPath.substring(0, sNormalizedPath.lastIndexOf("/") + 1);
    }


    public static String getFileName(final String sPath) {
        // Only paths containing a dot are stripped to their last segment; dotless paths are
        // returned unchanged, and null is returned as null.
        if (sPath != null && sPath.lastIndexOf('.') != -1) {
            final String sNormalizedPath = sPath.replace('\\', '/');
            return sNormalizedPath.substring(sNormalizedPath.lastIndexOf('/') + 1);
        }
        return sPath;
    }




    public static double roundToDigits (final double value, final int digits) {
        final long longPart = (long) value;
        // Whole numbers are returned as they are. Otherwise only the fraction is rounded and added
        // back to the integer part, e.g. (2.456, 2) -> 2 + round(45.6)/100 = 2.46.
        if (longPart == value) {
            return value;
        }
        return longPart + Math.round(
                Math.pow(
                        10,
                        digits) * (value - new Long(longPart).doubleValue())) / Math.pow(10, digits);
    }


    /**
     * Attempt to clean up floating point noise in a double value. This works
     * only when the value has at least 6 consecutive 0's or 9's after the
     * period.
     */
    public static double cleanFloatNoise (final double dValue) {
        double dCleaned = dValue;

        if ((long) dCleaned != dCleaned) {
            final String str = String.valueOf(dCleaned);
            if (str.indexOf(".") >= 0) {
                /* This is the criterion of noise */
                int nPos;

                // nPos is an index into the whole string, including the integer digits and the
                // point, not a count of decimals, so the precision passed on depends on the
                // integer part's length.
                nPos = str.indexOf("999999");
                final int nLen = str.length() - 1;

                if (nPos >= 0) {
                    // "999999" runs to the end of the string.
                    if ((nPos + 6) - 1 == nLen) {
                        /* 9 at the end */
                        dCleaned = roundToDigits(dCleaned, nPos);
                    } else if ((nPos + 6) <= (str.length() - 1)) {
                        char chNext;
                        chNext = str.charAt(nPos + 6);
                        try {
                            // The digit after the run decides: 8 or 9 always rounds; 7 rounds if
                            // it is the last char or is followed by 6 or more. A non-digit such as
                            // 'E' throws and leaves the value unchanged.
                            int n = Integer.parseInt(chNext + "");
                            if (n >= 7) {
                                if (n <= 7 && (nPos + 7) <= nLen) {
                                    n = Integer.parseInt(
                                            str.charAt(nPos + 7) + "");
                                    if (n >= 6) {
                                        dCleaned = roundToDigits(dCleaned, nPos);
                                    }
                                } else /* it is a 999999X, where X is > 7 or a trailing 7 */{
                                    dCleaned = roundToDigits(dCleaned, nPos);
                                }
                            }
                        } catch (final Exception e) {
                            /* No error. It was not a number */
                        }
                    }
                } else {
                    nPos = str.indexOf("000000");
                    if (nPos >= 0) {
                        if ((nPos + 6) <= nLen) {

                            char chNext;
                            chNext = str.charAt(nPos + 6);
                            try {
                                int n = Integer.parseInt(chNext + "");
                                // After "000000", a 0 or 1 rounds, and a 2 rounds only if it is
                                // the final char.
                                if (n <= 2 && (n < 2 || (nPos + 6) == nLen)) {
                                    dCleaned = roundToDigits(dCleaned, nPos);
                                }
                            } catch (final Exception e) {
                                /* No error. It was not a number */
                            }
                        }
                    }
                }
            }
        }

        return dCleaned;
    }


    /**
     * Function to apply number format to a given value. if anything goes
     * wrong, the original value is returned.
     */
    public static final double applyNumberFormat (final Workbook book, final double value, final short formatIndex) {
        double dResult;
        dResult = value;
        try {
            // Any failure here, such as a bad index, cast or null, is logged and the unrounded
            // value is returned.
            final CellFormat format = (CellFormat) book.formatStore.get(formatIndex);
            int numDecimalPlaces;
            numDecimalPlaces = book.styleSheet.getIndex(format.fontIndex);
            // Non-negative means a fixed number of decimals. -2 marks a custom format; any other
            // negative leaves the value as it is.
            if (numDecimalPlaces >= 0) {
                dResult = roundToDigits(value, numDecimalPlaces);
            } else if (numDecimalPlaces == -2) {
                /* Need to do custom format */
                final NamedData nameData = (NamedData) book.styleSheet.get(
                        format.fontIndex);
                dResult = book.defaultCellFormats.getNumericValue(nameData.data, value);
            }
        } catch (final Exception ex) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, ex.getMessage(), ex);
        }
        return dResult;
    }



    /**
     * Maps the sheet's index through the workbook's evaluator; returns -1 for no sheet.
     */
    public static final int measureWidth (final SpreadsheetSheet sheet) {
        if (sheet == null) {
            return -1;
        }
        final ExternNameTable evaluator = sheet.getWorkbook().evaluator;
        final int idx = sheet.getSheetIndex();
        return evaluator.mapIndex(idx, idx);
    }


    public static final String trimNbsp (final String in) {
        int len = in.length();
        int st = 0;

        // Strips leading then trailing NBSP (U+00A0), then ordinary trim(). The order matters,
        // because trim() does not treat NBSP as whitespace.
        while ((st < len) && in.charAt(st) == '\u00A0') {
            st++;
        }

        while ((st < len) && in.charAt(len - 1) == '\u00A0') {
            len--;
        }

        String result = (st > 0) || (len < in.length()) ? in.substring(st, len)
                : in;
        result = result.trim();

        return result;
    }


    /**
     * Return true if the text starts with a digit or contains an ASCII symbol character.
     */
    public static boolean hasSymbolChars (final String sText) {
        char val;
        boolean hasSymbol = false;
        // Throws on an empty string because charAt(0) is read first.
        if (!Character.isDigit(sText.charAt(0))) {
            final int len = sText.length();
            int st = 0;
            // Symbols are the ASCII ranges space../, :..@, \..^ and {..~. Letters, digits, '_',
            // '`' and non-ASCII chars do not count.
            while ((st < len)
                    && !((val = sText.charAt(st)) >= ' ' && val <= '/'
                    || val >= ':' && val <= '@'
                    || val >= '\\' && val <= '^'
                    || val >= '{' && val <= '~')) {
                st++;
            }
            hasSymbol = st < len;
        } else {
            hasSymbol = true;
        }
        return hasSymbol;
    }


    /**
     * Normalizes the separators to '/' and cuts off the last part when it
     * follows a trailing slash or a dot after the last slash.
     */
    public static String stripTrailingSlash (final String s) {
        String sValue = s;
        if (s != null) {
            final String nm = s.replace('\\', '/');
            sValue = nm;
            final int slash = nm.lastIndexOf('/');
            if (slash >= 0) {
                // Cuts at the last slash when it is trailing or a dot follows it, e.g. "a/b/c.txt"
                // -> "a/b" and "a/b/" -> "a/b"; "a/b" stays as it is.
                if (slash == nm.length() - 1
                        || nm.lastIndexOf('.') > slash) {
                    sValue = nm.substring(0, slash);
                }
            }
        }
        return sValue;
    }


    /**
     * Return drive part of the file path passed. If there is no drive, return null.
     */
    public static final String getDrivePrefix(final String sFilePath) {
        String sDrivePrefix = null;

        final String sFileSeparator = System.getProperty("file.separator", "\\");
        // A null path throws NullPointerException at the indexOf below.
        final boolean bUrlPath = (sFilePath != null && sFilePath.toLowerCase(Locale.US).startsWith("http://"))
                                    ? true
                                    : false;

        // Looks for ":/" in http URLs and for ":" plus the platform separator otherwise. Failing
        // that, a colon at index 1 means a bare drive letter like "C:".
        final int nPos = sFilePath.indexOf(":" + (bUrlPath ? "/" : sFileSeparator));

        if (nPos == -1) {
            if (sFilePath.indexOf(":") == 1) {
                // We got a drive.
                sDrivePrefix = sFilePath.substring(0, 2);
            }
        } else {
            // We got a drive type.
            sDrivePrefix = sFilePath.substring(0, nPos + 1);
        }

        return sDrivePrefix;
    }


    /**
     * Matches an item against a pattern. A pattern containing '*' or '?'
     * is matched as a regular expression; otherwise the flag selects an
     * exact comparison (true) or a prefix comparison (false).
     * A null or empty pattern never matches.
     */
    public static boolean matchesPattern (final String item, final String pattern, final boolean approxList) {
        if (pattern == null || pattern.length() == 0) {
            return false;
        }

        /* Literal dots are escaped only when wildcards are present */
        String patternWildcard = (pattern.indexOf('*') < 0 && pattern.indexOf('?') < 0)
                ? pattern
                : escapeRegex(pattern, ".");
        patternWildcard = toRegexWildcard(patternWildcard, "*");
        // A length increase shows that '*' was found, since each one gains a '.' prefix.
        final boolean bFoundAstr = patternWildcard.length() > pattern.length();

        patternWildcard = patternWildcard.replace('?', '.');

        final boolean bFoundQM = pattern.indexOf('?') >= 0;

        if (bFoundQM || bFoundAstr) {
            // Other regex metacharacters are escaped so they match literally. '+', '^' and '$' are
            // not escaped here, and '\' is only added.
            patternWildcard = escapeRegex(patternWildcard, "(");
            patternWildcard = escapeRegex(patternWildcard, ")");
            patternWildcard = escapeRegex(patternWildcard, "[");
            patternWildcard = escapeRegex(patternWildcard, "]");
            patternWildcard = escapeRegex(patternWildcard, "{");
            patternWildcard = escapeRegex(patternWildcard, "}");
            patternWildcard = escapeRegex(patternWildcard, "|");

            // String.matches requires the whole item to match, e.g. "a*" -> "a.*".
            return item.matches(patternWildcard);
        }

        if (approxList) {
            // Without wildcards, true asks for an exact match and false for a prefix match.
            return item.equals(patternWildcard);
        } else {
            return item.startsWith(patternWildcard);
        }
    }


    /**
     * Prefixes every occurrence of the given character with a backslash.
     */
    private static String escapeRegex (final String patternWildcard, final String literalChar) {
        String patternWildcard2 = patternWildcard;
        int astrPos2 = 0;
        while ((astrPos2 = patternWildcard2.indexOf(literalChar, astrPos2)) != -1) { //go until done
            patternWildcard2 = patternWildcard2.substring(0, astrPos2) + "\\" +
                    literalChar + patternWildcard2.substring(astrPos2 + 1);
            // Skips the inserted backslash and the char itself so the same occurrence is not found
            // again.
            astrPos2 = astrPos2 + 2;                                //to go past this one.
        }
        return patternWildcard2;
    }


    /**
     * Change MS wildcards (* and ?) to regex by prefixing every occurrence with '.'.
     */
    private static String toRegexWildcard (final String pattern, final String wildChar) {
        String patternWildcard = pattern;

        int astrPos = 0;
        while ((astrPos = patternWildcard.indexOf(wildChar, astrPos)) != -1) { //go until done
            patternWildcard = patternWildcard.substring(0, astrPos) + "." +
                    wildChar + patternWildcard.substring(astrPos + 1);
            // Skips the inserted '.' and the wildcard itself.
            astrPos = astrPos + 2; //to go past this one.
        }
        return patternWildcard;
    }


    /**
     * Returns the part of the path after the last separator.
     */
    public static final String getBaseName (final String sPath) {
        final String fileSep = "/";
        final String normalized = sPath.replace('\\', '/');
        final int separator = normalized.lastIndexOf(fileSep);
        return normalized.substring(separator + 1);
    }


    /**
     * Normalize a double by converting it to a NumberBuffer of 16 digits
     * and parsing the digits back.
     */
    public static double normalizeDouble(final double input) {
        // Rebuilds d.ddd...e(exp-1) from 16 significant digits, on the assumption that exponent
        // counts the digits before the point. This drops binary noise past 16 digits.
        final NumberBuffer nbuffer = new NumberBuffer(input, 16);
        final StringBuffer buffer = new StringBuffer(nbuffer.digits.length);

        if (nbuffer.negative) {
            buffer.append('-');
        }
        buffer.append(nbuffer.digits[0]);
        buffer.append('.');

        if (nbuffer.digitCount > 1) {
            buffer.append(nbuffer.digits, 1, nbuffer.digitCount - 1);
        }
        buffer.append("e" + (nbuffer.exponent - 1));
        return Double.parseDouble(buffer.toString());
    }




    /**
     * Returns String of arabic indic numbers.
     */
    public static String toArabicIndicDigits (final char[] input) {
        String result = "";

        for (int i = 0; i < input.length; i++) {
            if (input[i] == '0') {
                result += "\u0660";
            } else if (input[i] == '1') {
                result += "\u0661";
            } else if (input[i] == '2') {
                result += "\u0662";
            } else if (input[i] == '3') {
                result += "\u0663";
            } else if (input[i] == '4') {
                result += "\u0664";
            } else if (input[i] == '5') {
                result += "\u0665";
            } else if (input[i] == '6') {
                result += "\u0666";
            } else if (input[i] == '7') {
                result += "\u0667";
            } else if (input[i] == '8') {
                result += "\u0668";
            } else if (input[i] == '9') {
                result += "\u0669";
            } else {
                result += input[i];
            }
        }
        return result;
    }


    /**
     * Returns String of arabic indic numbers.
     */
    public static String toArabicIndicDigitsString (final char[] input) {
        String result = "";

        for (int i = 0; i < input.length; i++) {
            if (input[i] == '0') {
                result += "\u0660";
            } else if (input[i] == '1') {
                result += "\u0661";
            } else if (input[i] == '2') {
                result += "\u0662";
            } else if (input[i] == '3') {
                result += "\u0663";
            } else if (input[i] == '4') {
                result += "\u0664";
            } else if (input[i] == '5') {
                result += "\u0665";
            } else if (input[i] == '6') {
                result += "\u0666";
            } else if (input[i] == '7') {
                result += "\u0667";
            } else if (input[i] == '8') {
                result += "\u0668";
            } else if (input[i] == '9') {
                result += "\u0669";
            } else {
                result += input[i];
            }
        }
        return result;
    }


    /**
     * Returns String of thai numbers.
     */
    public static String toThaiDigits (final char[] input) {
        String result = "";

        for (int i = 0; i < input.length; i++) {
            if (input[i] == '0') {
                result += "\u0E50";
            } else if (input[i] == '1') {
                result += "\u0E51";
            } else if (input[i] == '2') {
                result += "\u0E52";
            } else if (input[i] == '3') {
                result += "\u0E53";
            } else if (input[i] == '4') {
                result += "\u0E54";
            } else if (input[i] == '5') {
                result += "\u0E55";
            } else if (input[i] == '6') {
                result += "\u0E56";
            } else if (input[i] == '7') {
                result += "\u0E57";
            } else if (input[i] == '8') {
                result += "\u0E58";
            } else if (input[i] == '9') {
                result += "\u0E59";
            } else {
                result += input[i];
            }
        }
        return result;
    }


    /**
     * Maps the index through the workbook's evaluator; returns -1 for a negative index.
     */
    public static final int adjustIndex (final Workbook book, final int idx) {
        if (idx < 0) {
            return -1;
        }
        return book.evaluator.mapIndex(idx, idx);
    }


    /**
     * Returns the third argument minus the header width; the second argument is not used.
     */
    public static float computeOffset (final float headerWidth, final int sheetWidthPixels, final int gutterWidth) {
        // For example, (10.5, any, 40) -> 29.5.
        return gutterWidth - (headerWidth + 0.0F);
    }


    /**
     * Return true if the type is one of the separator types 17, 25 or 33.
     */
    public static boolean isSeparatorType (final int nType) {
        // The values 17, 25 and 33 are compared as they stand.
        return nType == 17 || nType == 25
                || nType == 33;
    }
}
