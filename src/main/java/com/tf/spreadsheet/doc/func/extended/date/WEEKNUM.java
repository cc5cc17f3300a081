/*
 * Implements the WEEKNUM spreadsheet function. evaluate reads the date serial and an optional
 * week-start flag that defaults to 1. weekNumber then moves January 1 of the date's year back to
 * the start of its week and counts whole weeks from there. A flag other than 1 or 2, or any
 * conversion failure, gives error 5.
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
 * 날짜가 그 해의 몇 번째 주인지 반환하는 스프레드시트 WEEKNUM 함수.
 * 
 */
public class WEEKNUM extends FFunction{
	private static final int[] argTypes = new int[]{
		3,
		3
	};
	
	private static final int[] optionalTypes = new int[]{
		1,
		1
	};

	public WEEKNUM() {
		defaultValue = oneValue;
		argIndex = 6;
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
			na.setOffsets(baseRow, baseColumn, rowAdd, 0, 0);
			double date = na.toDouble(args[0]);
			int flag = 1;
			if(args.length == 2){
				na.setOffsets(baseRow, baseColumn, rowAdd, 536870912, 0);
				na.setHFlag(true);
				flag = toInt(Double.valueOf(na.toDouble(args[1])));
			}
            boolean is1904 = workbook.getSettings().isDate1904();
			return new Double(weekNumber(is1904, date, flag));
		}
		catch (FunctionException e) {
            return new ErrorValue(e.m_error);
        } catch (Throwable t) {
            TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
            return new ErrorValue((byte) 2);

        }
	}
	
	private static synchronized double weekNumber(boolean is1904, double date, int flag) throws FunctionException{
        // A date serial of 0 is answered as week 0 without any conversion.
        if (date == 0) {
            return 0;
        }
        double start;
		try{
            // January 1 of the date's year, moved back to the first day of its week
            start = SpreadsheetDateConverter.gregorianToSerial(is1904,
                    SpreadsheetDateConverter.serialToFields(is1904, date)[1], 1, 1);

			int weekday = SpreadsheetDateConverter.getDayOfWeek(is1904, start);
			// With flag 1, weeks begin on day value 0, so January 1 moves back by its weekday.
			// With flag 2, weeks begin on day value 1, so January 1 moves back (weekday + 6) % 7
			// days, for example 6 days when the weekday is 0.
			if (flag == 1) {
				if (weekday != 0) {
					start -= weekday;
				}
			} else if (flag == 2) {
				if (weekday != 1) {
					start -= (weekday + 6) % 7;
				}
			} else {
				throw new FunctionException((byte) 5);
			}
		}catch(Exception e){
			throw new FunctionException((byte) 5);
		}
		double diff = date - start;
		if(diff < 0){
			return 1;
		}else{
			// Weeks are counted from 1. A date 9 days after the adjusted start gives 1 + 9 / 7,
			// which truncates to 2.
			return (int) (1 + diff / 7);
		}
	}
}
