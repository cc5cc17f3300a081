/*
 * A SimpleDateFormat whose pattern is validated and whose locale is picked by calendarType before
 * construction. Both helpers run inside the super call because nothing may come before it.
 */
package com.tf.common.util.format;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A date format of a pattern in one of several locales: calendarType picks the locale whose
 * names (months, days, eras) are used.
 */
final class FieldDateFormat extends SimpleDateFormat {

    FieldDateFormat(String pattern, Locale[] locales, int calendarType) throws TFFormatException {
        super(checked(pattern), pick(locales, calendarType));
    }

    private static String checked(String pattern) throws TFFormatException {
        if (pattern == null) {
            throw new TFFormatException(TFFormatException.INVALID_PATTERN, TFFormatException.INVALID_PATTERN_MSG);
        }
        try {
            // A throwaway format with Locale.US turns a malformed pattern into
            // IllegalArgumentException, which is rethrown as the pattern error.
            new SimpleDateFormat(pattern, Locale.US);
        } catch (IllegalArgumentException e) {
            throw new TFFormatException(TFFormatException.INVALID_PATTERN, TFFormatException.INVALID_PATTERN_MSG);
        }
        return pattern;
    }

    private static Locale pick(Locale[] locales, int index) {
        if (locales == null || locales.length == 0) {
            return Locale.getDefault();
        }
        // An out-of-range index falls back to the first locale, e.g. index 3 with two locales uses
        // locales[0]. A null entry falls back to the default locale.
        Locale l = index >= 0 && index < locales.length ? locales[index] : locales[0];
        return l != null ? l : Locale.getDefault();
    }
}
