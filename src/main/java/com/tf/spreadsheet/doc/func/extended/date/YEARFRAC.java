package com.tf.spreadsheet.doc.func.extended.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.date.DAYS360;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * YEARFRAC(start_date, end_date, basis)<br>
 * It returns year fraction between two dates.<br>
 * The basis(optional) indicates different day count conventions for computing
 * results. the default value of this is 0.
 * 
 * <ul>
 * <li>0 US (NASD) 30/360 
 * <li>1 actual/actual
 * <li>2 actual/360
 * <li>3 actual/365
 * <li>4 European 30/360
 * </ul>
 */

public class YEARFRAC extends FFunction{

    /**
     * paramCount and argIndex are set here for the base class to read; the values follow the same
     * pattern as the sibling functions.
     */
    public YEARFRAC() {
        argIndex = 14;
        paramCount = 1;
    }
    
    /**
     * start_data, end_date, basis
     */
    private static final int[] paramTypes = new int[] {3, 3, 3};
    
    /**
     * Returns argument types of this function.
     * @return argument types of this function
     */
    @Override
    public final int[] getArgumentTypes() {
        // The shared static array is returned directly, so callers must not modify it.
        return paramTypes;
    }
    
    /*
     * Values for specifying how to treat with the given cell reference 
     * arguments.
     */
    private static final int[] paramModes = new int[] {1, 1, 1};
    
    /**
     * Returns an array containing values for specifying how to 
     * treat with the given cell reference arguments, each of which 
     * should be one of the <code>P_REF</code>, <code>P_VALUE</code> and 
     * <code>P_NORMAL</code> value. 
     */
    @Override
    public final int[] getParamTypes() {
        return paramModes;
    }
    
    /**
     * Only the first argument counts as required here, while evaluate still reads args[1] directly
     * and reads args[2] only when three arguments are present.
     */
    @Override
    public final int getArgCount(){
        //Basis(the third argument) is optional
        return 1;
    }
    
    /**
     * It performs this function with the specified evaluation parameters.
     * @param book the reference workbook.
     * @param args evaluation argument array for the given parameters. 
     * @param sheetIdx the 0-based current sheet index.
     * @param curRow current row in the current spreadsheet.
     * @param curCol current column in the current spreadsheet.
     * @param extRefCount the number of external reference in this evaluation param
     * @param externalRefs external reference param
     * @param strict if true, it evaluates with strict type match
     * @return the evaluation result.  
     */
    @Override
    protected final Object evaluate(Workbook book, Object[] args, int sheetIdx,
                        int curRow, int curCol, int extRefCount, int externalRefs, byte arraySourceFlag, boolean strict) {
        try {
            NumericArgument na = getNumericArgument(book);
            // The offsets are set before the two dates are read, so both dates are resolved
            // relative to the current cell.
            na.setOffsets(sheetIdx, curRow, curCol, 0, 0);
            double start = na.toDouble(args[0]);
            double end = na.toDouble(args[1]);
            // The offsets are reset with Integer.MIN_VALUE before the basis is read, which makes
            // the basis go through a separate default-value path from the dates.
            na.setOffsets(sheetIdx, curRow, curCol, Integer.MIN_VALUE, 0); //set defult value
            na.setNumericArg(8, (byte)0);

            // With two arguments the basis is 0; a present basis is cut to an int, and any value
            // outside 0..4 ends as error code 5 in yearFrac.
            int basis = args.length == 3 ? toInt(na.toDouble(args[2])) : 0;
            // The workbook's 1904 setting decides how serial numbers map to calendar years in
            // bases 0, 1 and 4.
            boolean is1904 = book.getSettings().isDate1904();
            double result = yearFrac(is1904, true, start, end, basis);
            // The absolute value makes the result independent of argument order; for example, both
            // orders of the same two dates give the same positive fraction.
            return new Double(Math.abs(result));
            
        } catch(FunctionException ex) {
            return new ErrorValue(ex.m_error);
        } catch (Throwable e) {
            // Unexpected failures are logged and mapped to error code 2 instead of propagating
            // into the formula engine.
            TFLog.debugWithThrowable(TFLog.Category.CALC, e.getMessage(), e);
            return new ErrorValue((byte) 2);
        }
    }
    
    /**
     * Returns year fraction between two date value.
     *
     * @param is1904      true: 1904-01-01 date system, false otherwise
     * @param nDate       date in number value
     * @param startDate   start date
     * @param endDate     end date
     * @param basis       basis value which indicates different
     *                    count conventions
     * @return  year fraction
     */
    public static final double yearFrac(boolean is1904,boolean nDate,
                 double startDate, double endDate, int basis) throws FunctionException{

        // When nDate is true, the time of day is dropped, so 100.9 and 100.1 both count as day
        // 100.
        if (nDate) {
            startDate = Math.floor(startDate);
            endDate = Math.floor(endDate);
        }

        switch (basis) {

            case 0:
                // The 30/360 day count is passed false here and true in basis 4; that flag is the
                // only difference between the two bases.
                return DAYS360.daysBetween360(is1904, startDate, endDate, false)/360.0d;

            case 1:
                try {
                     // The dates are swapped so the year loop runs upward and datesDiff is never
                     // negative.
                     if (startDate > endDate) { // normalize the parms into [start, end)
                        double tmp = startDate;
                        startDate = endDate;
                        endDate = tmp;
                     }
                     int startYear = SpreadsheetDateConverter.serialToCalendar(is1904, startDate).get(Calendar.YEAR);
                     int endYear = SpreadsheetDateConverter.serialToCalendar(is1904, endDate).get(Calendar.YEAR);

                     // In order to get an average value
                     int yearCount = 0;
                     {
                        GregorianCalendar cal = new GregorianCalendar();
                        // Every calendar year touched is counted, inclusive at both ends; for
                        // example, years 2000 to 2001 give 366 + 365 = 731 days.
                        for (int i = startYear; i <= endYear; ++i) {
                            if (cal.isLeapYear(i)) { // if(366-day year)
                                yearCount += 366;
                            } else {
                                yearCount += 365;
                            }
                        }
                     }
                     int yearDiv = endYear - startYear+1;
                     // The divisor is the mean year length; for example, 731 / 2 = 365.5, so a
                     // 365-day span gives about 0.9986.
                     double averyYearLength = (double)yearCount/(double)(yearDiv);
                     double datesDiff = endDate - startDate;

                     return datesDiff/averyYearLength;
                } catch (SerialNumberConversionException ex) {
                    // A serial number that cannot be turned into a date is reported as error code
                    // 5.
                    throw new FunctionException((byte) 5);
                }

            case 2:
                // Basis 2 uses actual days divided by 360; a negative span yields a negative value
                // that evaluate later makes positive.
                return (endDate - startDate) / 360.0d;
            case 3:
                return (endDate - startDate) / 365.0d;
            case 4:
                return DAYS360.daysBetween360(is1904, startDate, endDate, true) / 360.0d;
            default:
                throw new FunctionException((byte) 5);
        }
    }

}
