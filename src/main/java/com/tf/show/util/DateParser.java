/*
 * Parses a date string in two steps. Any fractional seconds are first cut or padded to exactly
 * three digits. Then a fixed list of SimpleDateFormat patterns is tried, most fields first, and
 * the first that parses wins; patterns without an offset read the value as UTC.
 */
package com.tf.show.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Parses the W3C date-time values of OOXML (dcterms:created, comment dt): "2010-05-04T10:20:30Z",
 * with optional fraction and offset, or a plain date. Null gives null; anything else throws
 * ParseException (the readers log it and leave the date unset).
 */
public final class DateParser {

    private static final String[] PATTERNS = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mmXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd",
    };

    private DateParser() {
    }

    public static Date parse(String value) throws ParseException {
        if (value == null) {
            return null;
        }
        String v = value.trim();
        // Fractions of other lengths than three are cut or padded to milliseconds.
        int dot = v.indexOf('.', 10);
        if (dot > 0) {
            int end = dot + 1;
            while (end < v.length() && Character.isDigit(v.charAt(end))) {
                end++;
            }
            // Padding with zeros then keeping three digits turns ".5" into ".500" and ".1234567"
            // into ".123", so "2010-05-04T10:20:30.1234567Z" becomes "2010-05-04T10:20:30.123Z".
            String frac = (v.substring(dot + 1, end) + "000").substring(0, 3);
            v = v.substring(0, dot + 1) + frac + v.substring(end);
        }
        // The order matters: DateFormat.parse accepts trailing text, so a shorter pattern tried
        // first would read a full date-time as a bare date and drop the time and offset.
        for (String pattern : PATTERNS) {
            // A new non-lenient format for each pattern and call, so no SimpleDateFormat is shared
            // between threads; non-lenient rejects values such as month 13.
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            if (pattern.indexOf('X') < 0) {
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            }
            try {
                return format.parse(v);
            } catch (ParseException e) {
                // try the next form
            }
        }
        throw new ParseException("not a W3C date-time: " + value, 0);
    }
}
