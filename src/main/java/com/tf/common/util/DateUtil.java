/*
 * Normalizes a W3CDTF string to one of four fixed lengths and parses it strictly with
 * SimpleDateFormat in the zone the text names. Dates without a time, or times without a zone, are
 * read as GMT.
 */
package com.tf.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads W3CDTF dates (ISO 8601 profile used by Office package properties): "2024", "2024-01",
 * "2024-01-31", "2024-01-31T10:00Z", "2024-01-31T10:00:00Z", with seconds fractions and a zone
 * of Z or +hh:mm.
 */
public final class DateUtil {
    private DateUtil() {
    }

    public static Date parseDate(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("null date", 0);
        }
        String s = text.trim();
        String zone = "GMT";
        int t = s.indexOf('T');
        if (t >= 0) {
            String time = s.substring(t + 1);
            // Searching only after 'T' keeps the date's hyphens out; the last of Z, + or - marks
            // the zone. "10:00:00.5+09:00" gives zone "GMT+09:00" and time "10:00:00.5".
            int z = Math.max(time.indexOf('Z'), Math.max(time.indexOf('+'), time.indexOf('-')));
            if (z >= 0) {
                String tz = time.substring(z);
                zone = tz.equals("Z") ? "GMT" : "GMT" + tz;
                time = time.substring(0, z);
            }
            int dot = time.indexOf('.');
            if (dot >= 0) {
                // Fractions of a second are dropped, not rounded: ".5" becomes nothing.
                time = time.substring(0, dot);
            }
            // "hh:mm" gets ":00" so every time part has the same length and the full pattern fits.
            if (time.length() == 5) {
                time = time + ":00";
            }
            s = s.substring(0, t) + "T" + time;
        }
        String pattern;
        // The length picks the pattern: a date-time normalizes to 19 characters and falls to the
        // default. Any other length also lands there and then fails to parse.
        switch (s.length()) {
            case 4: pattern = "yyyy"; break;
            case 7: pattern = "yyyy-MM"; break;
            case 10: pattern = "yyyy-MM-dd"; break;
            default: pattern = "yyyy-MM-dd'T'HH:mm:ss"; break;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        // Strict parsing turns out-of-range fields, such as month 13, into a ParseException
        // instead of rolling them over.
        f.setLenient(false);
        f.setTimeZone(TimeZone.getTimeZone(zone));
        return f.parse(s);
    }
}
