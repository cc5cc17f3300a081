/*
 * Implements the EDATE spreadsheet function. evaluate reads the date serial and a month count
 * truncated with toInt. addMonths splits the serial into fields, shifts the year and month, limits
 * the day to the target month's length and converts the result back to a serial. Any failure
 * inside addMonths becomes error 5.
 */
package com.tf.spreadsheet.doc.func.extended.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;

/**
 * 지정한 개월 수만큼 이전 또는 이후의 날짜를 반환하는 스프레드시트 EDATE 함수.
 */
public class EDATE extends FFunction{
	private static final int[] argTypes = new int[]{
		3,
		3
	};
	
	private static final int[] optionalTypes = new int[]{
		1,
		1
	};

	public EDATE() {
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

	protected final Object evaluate(Workbook workbook, Object[] args, int baseRow,
			int baseColumn, int rowAdd, int columnAdd, int opPos, byte funcType, boolean arrayOperation) {
		try {
			NumericArgument na = getNumericArgument(workbook);
			na.setOffsets(baseRow, baseColumn, rowAdd, 4194304, 0);
			double date = na.toDouble(args[0]);
			int months = toInt(Double.valueOf(na.toDouble(args[1])));
            boolean is1904 = workbook.getSettings().isDate1904();
			return new Double(addMonths(is1904, date, months));
		}
		catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static double addMonths(boolean is1904, double date, int months) throws FunctionException {
		try {
            int[] structuredDate = SpreadsheetDateConverter.serialToFields(is1904, date);
            int givenYear = structuredDate[1];
            int givenMonth = structuredDate[2];
            int day = structuredDate[3];
			int year;
            int month;
            year = givenYear;
            boolean last = false;
			if (months >= 0) {
				// offset is a zero-based month count from the start of the year. For November (11)
				// plus 3 months it is 13, which gives year + 1 and month 2.
				int offset = (givenMonth + months - 1);
				year += offset / 12;
				month = (offset % 12) + 1;
                if (day == 0) { // when day is 0, date is last day of previous month
					last = true;
					month--;
				}
			} else {
				// For March (3) minus 5 months, offset is -2 and -2 % 12 is -2, so the year drops
				// by 1 and the month becomes 10. Offsets from 1 to 11 are used as the month
				// directly.
				int offset = (givenMonth + months);
				month = offset % 12;
				if (offset <= 0) {
					year += offset / 12 - 1;
					month += 12;
				}
			}
			// A day of 28 or more is cut to the target month's length, and a day that lands on
			// that last day marks the result as the last day. For example, January 31 plus one
			// month gives February 28 in a common year.
			if (day >= 28) {
				day = Math.min(day, SpreadsheetDateConverter.lastDayOfMonth(year, month,
                        is1904));
                if (SpreadsheetDateConverter.lastDayOfMonth(year, month, is1904) == day) {
                    last = true;
				}
			}

			return SpreadsheetDateConverter.gregorianToSerial(is1904, year, month, last
                    ? SpreadsheetDateConverter.lastDayOfMonth(year, month, is1904)
                    : day);
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
	}
}
