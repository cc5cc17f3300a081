package com.tf.spreadsheet.doc.func.extended.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.SpreadsheetDateConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ArgumentCollector;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.standard.statistical.DoubleSorter;

/**
 * 두 날짜 사이의 순수 작업 일수를 계산하는 스프레드시트 NETWORKDAYS 함수.
 * 
 */
public class NETWORKDAYS extends FFunction{
	/**
	 * All three tables are indexed by the weekday of start, as returned by getDayOfWeek (0 to 6).
	 */
	private static final int[] startWeekdayOffsets = new int[]{ 0, 5, 4, 3, 2, 1, 0};
	private static final int[] weekdayRemainders = new int[]{ 0, 1, 2, 3, 4, 5, 5};
	private static final int[] endWeekdayOffsets = new int[]{ 0, 6, 5, 4, 3, 2, 1};

	private static final int[] argTypes = new int[]{
		3,
		3,
		3
	};
	
	private static final int[] optionalTypes = new int[]{
		1,
		1,
		3
	};

	public NETWORKDAYS() {
		argIndex = 13;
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
			na.apply(baseRow, baseColumn, rowAdd);
			double start = na.toDouble(args[0]);
			double end = na.toDouble(args[1]);
			double[] holidays = null;
			if(args.length == 3){
				ArgumentCollector ac = getFirstCollector(workbook);
				ac.setArg(baseRow, args[2]);
				holidays = ac.evaluate();
			}
            boolean is1904 = workbook.getSettings().isDate1904();
			// Negative dates or holidays give error 5. Equal dates are counted as a single day. When start
			// is after end, the days are counted with the dates swapped and the result is negated.
			if(start < 0 || end < 0){
				return new ErrorValue((byte) 5);
			}
			if (holidays != null) {
				for (int i = 0; i < holidays.length; i++) {
					if (holidays[i] < 0) {
						return new ErrorValue((byte) 5);
					}
				}
			}
			if (start < end) {
				return new Double(networkDays(is1904, start, end, holidays));
			}
			else if(start > end){
				return new Double(-networkDays(is1904, end, start, holidays));
			}
			else{
				return new Double(networkDays(is1904, start, end, holidays));
			}
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		} catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);
        }
	}

	private static int networkDays(boolean is1904, double start, double end, double[] holidays) throws FunctionException{
		try{
			if (!SpreadsheetDateConverter.isValidSerial(is1904, start) || !SpreadsheetDateConverter.isValidSerial(is1904, end)) {
				throw new FunctionException((byte) 5);
			}

			int weekday = SpreadsheetDateConverter.getDayOfWeek(is1904, start);
			// Span in days. If the range ends before the first table offset, span + 1 is counted,
			// capped by startWeekdayOffsets. Otherwise the first partial week is counted from the table, then full weeks
			// times 5, then the leftover days from weekdayRemainders.
			int result = (int) (end - start);

			if (result >= endWeekdayOffsets[weekday]) {
				double beginDate = start + endWeekdayOffsets[weekday];

				result = startWeekdayOffsets[weekday]; // for sum
				int remain = (int) (end - beginDate);
				// weekday is reused here to hold the leftover day count (0 to 6), which indexes
				// weekdayRemainders.
				weekday = remain % 7; // using weekday variable for reuse as remain

				result += (remain / 7 * 5 + weekdayRemainders[weekday]);
			} else { // finished in first period
				result = Math.min(result + 1, startWeekdayOffsets[weekday]);
			}

			// check holidays
			if (holidays != null) {
				// Holidays are sorted so duplicate dates sit next to each other. The lastHoliday
				// check then subtracts each date once. A holiday is subtracted only if it falls
				// inside the range and is not a weekend day.
				holidays = DoubleSorter.sort(holidays);

				double lastHoliday = Double.NaN;
				for (int i = 0; i < holidays.length; i++) {
					if (lastHoliday == holidays[i]) {
						continue;
					}
					if (!SpreadsheetDateConverter.isValidSerial(is1904, holidays[i])) {
						throw new FunctionException((byte) 5);
					}

					if (holidays[i] >= start && holidays[i] <= end
							&& !SpreadsheetDateConverter.isWeekend(is1904, holidays[i])) {
						result -= 1;
					}
					lastHoliday = holidays[i];
				}
			}
			return result;
		}catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
	}
}
