/*
 * Builds a Date from separate date and time fields through a cleared Calendar in the default time
 * zone.
 */
package com.tf.show.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Dates kept as their parts (a binary SYSTEMTIME: month 1 to 12), in the local time zone as
 * IsoDateUtil.parseDateParts reads them.
 */
public final class DateUtils {

    private DateUtils() {
    }

    public static Date toDate(int year, int month, int day, int hour, int minute, int second, int milliseconds) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time the Calendar starts with, so no unset field carries over
        // from the clock.
        calendar.clear();
        // Calendar months start at 0, so month 5 is passed as 4, which is May.
        calendar.set(year, month - 1, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, milliseconds);
        return calendar.getTime();
    }
}
