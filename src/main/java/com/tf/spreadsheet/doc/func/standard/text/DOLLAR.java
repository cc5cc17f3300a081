/*
 * Implements a function that formats a number as text with a leading '$', using two decimals
 * unless a second argument gives the count. evaluate reads both arguments through one numeric
 * converter, and formatDollar rounds the value, renders it with NumberBuffer, then applies FIXED's
 * thousands grouping and decimal padding. Negative amounts lose their sign character and are
 * wrapped in parentheses instead.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.NumberBuffer;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;

/**
 * DOLLAR function: formats a number as text with a dollar sign.
 */
public class DOLLAR extends BaseFunction {
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1 };
	
	public DOLLAR(){
		argIndex = 6;
		paramCount = 1;
	}
	
	@Override
	public final int getArgCount() {
    	return 1;
    }
	
	@Override
	public final boolean needsRange() {
		return true;
	}
	
	@Override
	final public int[] getArgumentTypes() {
		return ARGUMENT_TYPE;
	}
	
	@Override
	protected final Object evaluate(Workbook book, Object[] values, int sheet, int row, int col, int targetSheet, int targetCol, byte refStyle, boolean isArrayFormula){
		try {
			NumericArgument argumentValueConverter = getNumericArgument(book);
			argumentValueConverter.apply(sheet, row, col);
			double num = argumentValueConverter.toDouble(values[0]);
			LocaleProvider.getLocale();
			// E.g. a single argument 1234.567 uses 2 decimals and yields $1,234.57 when the
			// grouping separator is ',' and the decimal separator is '.'.
			int decimals = values.length == 2 ? 
			               toInt(Double.valueOf(argumentValueConverter.toDouble(values[1]))) :
			               2;
			return formatDollar(num, decimals);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}	
	}
	
	/**
	 * Formats a number as dollar text, negative values in parentheses.
	 * @param num
	 * @param decimalPlaces
	 * @return
	 * @throws FunctionException
	 */
	private static String formatDollar(double num, int decimalPlaces) throws FunctionException {
		// Counts above 127 are rejected with error code 2 before rounding.
		if (decimalPlaces > Byte.MAX_VALUE){
			throw new FunctionException((byte) 2);
		}
		// Rounding is skipped only for whole numbers with positive decimals; zero or negative
		// decimals always round.
		if (decimalPlaces > 0) {
			if (num % 1 == 0){
				// num is already an integer
			} else {
				try {
					num = ROUND.roundTo(num, decimalPlaces);
				} catch (FunctionException fe) {
					num = 0D;
				}
			}
		} else {
			try {
 				num = ROUND.roundTo(num, decimalPlaces);
			} catch (FunctionException fe) {
				// A rounding failure is not reported; the amount becomes 0, e.g. $0.00 with two
				// decimals.
				num = 0D;
			}
		}
		// Negative counts are clamped only after rounding, so they still round the value but print
		// no decimal part.
		decimalPlaces = decimalPlaces < 0 ? 0 : decimalPlaces;
		StringBuffer out = new StringBuffer();
		char digits[] = (new NumberBuffer(num, false, 0, decimalPlaces)).toChars();
		// Strips the leading sign character so that groupThousands sees only digits and the
		// parentheses below mark the sign.
		if (num < 0) {
			char[] ttxt = new char[digits.length - 1];
			System.arraycopy(digits, 1, ttxt, 0, ttxt.length);
			digits = ttxt;
		}
		FIXED.groupThousands(digits, out);
		FIXED.appendDecimals(out, decimalPlaces);
		String val = "$" + out.toString();
		// Tests the rounded value, so e.g. -0.001 with 2 decimals rounds to zero and gets no
		// parentheses.
		if (num < 0){
			val = "(" + val + ")";
		}
		return val;
	}
	
}
