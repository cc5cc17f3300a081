/*
 * Converts between spreadsheet date serial numbers and axis base-unit counts. Unit 0 is a plain
 * index, unit 1 counts months and unit 2 counts years from the start of the date system, and isMac
 * selects the 1904 system instead of 1900. serialToUnitValue and unitValueToSerial are near
 * inverses: converting a count back gives the serial of the first day of that month or year.
 */
package com.tf.cvchart.doc.util;

import com.tf.spreadsheet.doc.format.NamedData;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public final class DateConversionUtil {
    private static NamedData serialNO = null;
    /**
     * Hold the epoch milliseconds of the two base date strings, computed once in the static block.
     */
    public static final long date1900;
    public static final long date1904;
    
    static {
        Date date;
        
        date = new Date("1900/01/00");
        date1900 = date.getTime();
        
        date = new Date("1904/01/00");
        date1904 = date.getTime();

    }

    /**
     * Shared calendar that unitValueToSerial reuses; every call resets year, month and day before
     * adding the offset.
     */
    private static final GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 사용자가 변경한 axis base 의 값을 읽어옴.
     *
     * @param baseValue axis 의 값
     * @param baseUnit axis 의 종류
     * @return Normal_Unit : index 값 / Month_Unit : 월의 카운트 / Year_Unit : 년의 카운트
     * @throws SerialNumberConversionException
     */
    public static int serialToUnitValue(double baseValue, short baseUnit, 
                                        boolean isMac) throws SerialNumberConversionException {
        int year = SpreadsheetDateConverter.getYear(isMac, baseValue);
        int month = SpreadsheetDateConverter.getMonth(isMac, baseValue);
        int result = 0;
        
        int startYear = isMac ? 1904 : 1900;
        // Offsets from the base year and from January. A 1900-system serial in March 1901 gives
        // yearValue 1 and monthValue 2, so unit 1 yields 1 * 12 + 2 = 14 and unit 2 yields 1.
        int yearValue = year - startYear;
        int monthValue = month - 1;
        
        switch (baseUnit) {
            case 0:
                // Unit 0 truncates the serial toward zero, so 45.7 becomes 45.
                result = (int) baseValue;
                break;
                
            case 1:
                result = yearValue * 12 + monthValue;
                break;
                
            case 2:
                result = yearValue;
                break;
                
            default:
                throw new IllegalArgumentException("Base unit must be 0, 1, 2");
        }
        
        return result;
    }

    /**
     * axis base 단위의 값을 serial 값으로 변환함.
     *
     * @param baseValue axis 의 값
     * @param baseUnit axis 의 종류
     * @return Normal_Unit : index 값 / Month_Unit, Year_Unit : 해당 날짜의 serial 값
     */
    public static int unitValueToSerial(double baseValue, short baseUnit, boolean isMac) {
        int serialNumber = 0;
        
        // Starts from January 1 of the base year. With unit 1 and baseValue 14 the calendar moves
        // to March 1, 1901, and that date's serial is returned.
        calendar.set(isMac ? 1904 : 1900, 0, 1);

        switch (baseUnit) {
            case 0:
                serialNumber = (int) baseValue;
                break;
                
            case 1:
                calendar.add(GregorianCalendar.MONTH, (int) baseValue);
                // The cast drops any fractional part of the serial, such as a time-of-day fraction
                // left by the calendar's time fields, which set(year, month, day) does not reset.
                serialNumber = (int) SpreadsheetDateConverter.calendarToSerial(isMac, 
                                                                calendar);
                break;
                
            case 2:
                calendar.add(GregorianCalendar.YEAR, (int) baseValue);
                serialNumber = (int) SpreadsheetDateConverter.calendarToSerial(isMac, 
                                                                calendar);
                break;
                
            default:
                throw new IllegalArgumentException("base unit must be 0,1,2");
        }
        
        return serialNumber;
    }
}
