/*
 * Implements the EOMONTH spreadsheet function. evaluate reads a start serial, rejecting values
 * above 2958465 with error 5, and a month count truncated with toInt. endOfMonth then shifts a
 * Calendar by that many months and sets its day to the last day of the resulting month. Failures
 * inside endOfMonth become error 5.
 */
package com.tf.spreadsheet.doc.func.extended.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.BaseFunction;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 지정한 개월 수만큼 이전 또는 이후 달의 마지막 날을 반환하는 스프레드시트 EOMONTH 함수.
 */
public class EOMONTH extends BaseFunction {
	private static final int[] argTypes = { 3, 3 };
	private static final int[] optionalTypes = { 1, 1 };

	/**
	 * Month lengths indexed by the 0-based Calendar.MONTH value, with one table for common years
	 * and one for leap years.
	 */
	private static final int daysInMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
	private static final int daysInMonthLeap[] = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Creates a new EOMONTH function object.
	 */
	public EOMONTH() {
		argIndex = 1;
		paramCount = 1;
	}

	public final int[] getArgumentTypes() {
		return argTypes;
	}

	public final int getArgCount() {
		return 1;
	}

	public final int[] getParamTypes() {
		return optionalTypes;
	}

	protected final Object evaluate(Workbook workbook, Object[] args, int baseRow, int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			NumericArgument na = getNumericArgument(workbook);
			na.apply(baseRow, baseColumn, rowAdd);

			double start = na.toDouble(args[0]);
			if (start > 2958465.0) {
				return new ErrorValue((byte) 5);
			}

			int month = toInt(Double.valueOf(na.toDouble(args[1])));

            boolean is1904 = workbook.getSettings().isDate1904();
			return new Double(endOfMonth(is1904, start, month));
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static synchronized double endOfMonth(boolean is1904, double start, int months)
			throws FunctionException {
		try {

			// A start of 0 is shifted one month further, and a negative month count is then raised
			// to 0.
			if (start == 0) {
				months++;
				months = Math.max(0, months);
			}

			Calendar c = SpreadsheetDateConverter.serialToCalendar(is1904, start);

			// Calendar.add keeps the day within the new month, so January 31 plus one month lands
			// in February. Only the year and month are read afterwards, and the day is replaced
			// from the tables.
			c.add(Calendar.MONTH, months);

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);

			c.set(Calendar.DAY_OF_MONTH, ((GregorianCalendar) c).isLeapYear(year) ? daysInMonthLeap[month]
					: daysInMonth[month]);

			return SpreadsheetDateConverter.calendarToSerial(is1904, c);
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
	}
}
