package com.tf.spreadsheet.doc.func.standard.financial;

import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.date.DAYS360;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This is a utility class for functions related to DayCountBasis.

 */
public final class DayCountBasis {
	
	/**
	 * Returns the number of days in the year determined by year basis and date value with the closing day.
	 * @param isDate1904 Indicates whether the date was calculated using the 1900 or 1904 date system.
	 * @param settle The settlement day. The date of the transaction of the security.
	 * @param maturity The maturity day. The date when the security's validity term expires.
	 * @param basis The Day count basis.<br>
	 *         0 or 4 : 360 days (European bonds)<br>
	 *         1 : actual number of days<br>
	 *         2 : 360 days (Actual/360)<br>
	 *         3 : 365 days (Actual/365)
	 * @return The number of days in the year determined by year basis.
	 * @throws FunctionException if specified arguments are not proper.
	 */
	public static double daysInYear(boolean isDate1904, double settle, double maturity, int basis) {
		double year = 0;
		try{
			// Dates are checked before basis, so bad dates give error code 5 even when the basis
			// is valid.
			if(maturity <= settle) 
				throw new FunctionException((byte)5);

			// Bases 0, 2 and 4 all use a 360-day year; only basis 1 depends on the actual date.
			switch(basis){
				case 2 : // 360 days (Actual/360)
				case 4 : // 360 days (European bonds)
				case 0 : // 360 days (US(NASD) Bonds)
					year = 360.0d;
					break;
	
				case 1 : // Actual number of days
					// Under basis 1 the leap-year test uses the settlement year only, so a span
					// crossing into a leap year still uses 365 or 366 from settle alone.
					GregorianCalendar cal = (GregorianCalendar)SpreadsheetDateConverter.serialToCalendar(isDate1904, settle);
					boolean isLeap = cal.isLeapYear(cal.get(Calendar.YEAR));
					year = (isLeap)? 366d : 365d;
					break;
	
				case 3 : // 365 days (Actual/365)
					year = 365.0d;
					break;
	
				default :
					throw new FunctionException((byte)5);
			} // end switch
		} catch(SerialNumberConversionException e){
			// do nothing.
		}
		return year;
	}
	
	/**
	 * Returns the number of days between the settlement day and maturity day with the proper day count basis.
	 * @param isDate1904 Indicates whether the date was calculated using the 1900 or 1904 date system.
	 * @param settle The settlement day. The date of the transaction of the security.
	 * @param maturity The maturity day. The date when the security's validity term expires.
	 * @param basis The day count basis.<br>
	 *         0 or 4 : 360 days (US and European methods)<br>
	 *         1, 2 or 3 : actual number of days
	 * @return The number of days between the settlement day and maturity day.
	 * @throws FunctionException if specified arguments are not proper.
	 */
	public static int daysBetween(boolean isDate1904, double settle, double maturity, int basis) {
		// Basis must be from 0 through 4, and maturity must come strictly after settle.
		if((maturity - settle <= 0) || (basis < 0 || basis > 4))
			throw new FunctionException((byte)5);
		// Bases 0 and 4 use the 30/360 count, with the US method for 0 and the European method for
		// 4. Bases 1 to 3 use the plain serial-day difference, truncated to int.
		return (basis <= 0 || basis > 3)
			? (int)DAYS360.daysBetween360(isDate1904, settle, maturity, basis == 4)
			: (int)(maturity - settle); // 'actual' to 'actual' difference,
										// serial days
	}
}
