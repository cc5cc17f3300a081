/*
 * Converts between Date values and text in one fixed pattern of year, month, day, 'T', then hour,
 * minute, second and millisecond. All parsing and formatting go through a single shared formatter.
 */
package com.tf.show.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This is class can be used for parsing common date format strings.
 */
public final class IsoDateUtil {

    /**
     * SimpleDateFormat keeps mutable state and is not thread-safe, so every use of this shared
     * instance locks on it. Because of kk, hours run from 1 to 24 when formatted.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'kk':'mm':'ss'.'SSS");

    public static Date parseDateParts(int year, int month, int day,
                              int hours, int minutes, int seconds, int milliseconds) throws ParseException {
        // Parts are joined without zero padding. They still parse, because when parsing, the
        // number of pattern letters does not fix the field width.
        String text = year + "-" + month + "-" + day +
            "T" + hours + ":" + minutes + ":" + seconds +
            "." + milliseconds;
         return parseIsoDate(text);
    }

    public static Date parseIsoDate(String text) throws ParseException{
        synchronized(isoFormat) {
             return isoFormat.parse(text);
        }
    }

    public static String formatIsoDate(Date date){
        synchronized(isoFormat) {
            return isoFormat.format(date);
        }
    }

    private final static int[] types = new int[] {1, 2, 7, 5, 11, 12, 13, 14};
}
