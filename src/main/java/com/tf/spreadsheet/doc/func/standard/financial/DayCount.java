/*
 * Maps a day-count basis code to a year length and to a day count between two date serials. Both
 * methods throw a FunctionException when end does not come after start. daysInYear gives 360 for
 * bases 0, 2 and 4, 365 for basis 3, and 365 or 366 for basis 1, taken from the start date's year.
 * daysBetween hands bases 0 and 4 to DAYS360 and truncates the plain serial difference for bases 1
 * to 3.
 */
package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.date.DAYS360;

import java.util.GregorianCalendar;

public final class DayCount {
	
	public static double daysInYear(final boolean use1904, final double start, double end,
			final int schedule) throws FunctionException {

		try {
			if (end <= start) {

				throw new FunctionException((byte) 5);
			}

	        if (schedule == 0 || schedule == 2 || schedule == 4)
	        {
	        	
				return 360.0D;

         /* Actual - 365 or 366 */
			} else if (schedule == 1) {

				final GregorianCalendar startCalendar = (GregorianCalendar) SpreadsheetDateConverter
						.serialToCalendar(use1904, start);

				// Only the start date's year is checked, so a span that starts in a leap year
				// gives 366 even if most of it falls in the following year.
				if (startCalendar.isLeapYear(startCalendar
						.get(GregorianCalendar.YEAR))) {

					return 366.0D;
				}
				return 365.0D;

			}
			else if (schedule == 3) {
				return 365.0D;
			}

			// Any basis outside 0 to 4 ends here.
			throw new FunctionException((byte) 5);

		} catch (SerialNumberConversionException ex) {
			// A start serial that cannot be converted makes the method return 0 instead of
			// throwing.
			return 0.0D;
		}
	}

	public static int daysBetween(final boolean use1904, final double start,
			final double end, int daycount) throws FunctionException {
		
		final double difference = end - start;
		
		if (difference <= 0.0D || daycount < 0 || daycount > 4) {

			throw new FunctionException((byte) 5);
		}

		// Bases 0 and 4 use the 30/360 count, with the flag set for basis 4 only. Bases 1 to 3 use
		// actual days, truncated.
		if (daycount <= 0 || daycount > 3) {
			return (int) DAYS360.daysBetween360(use1904, start, end,
					(daycount == 4));
		}
		
		// Example: start 100.0 and end 130.7 give a difference of 30.7, and bases 1 to 3 return
		// 30.
		return (int) difference;

	}
}
