/*
 * Implements a function that formats a number as text with the currency symbol from LocaleSymbols.
 * evaluate reads the number and an optional decimal count. Without that count it uses 0 decimals
 * for some languages and 2 for the rest. formatCurrency then rounds the number, renders it with
 * NumberBuffer, and adds grouping and decimal padding through FIXED's helpers. It places the
 * symbol before or after the digits, and shows negatives either in parentheses or with a minus
 * sign, depending on the symbol position and the locale.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.LocaleSymbols;
import com.tf.spreadsheet.doc.format.NumberBuffer;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;

import java.util.Locale;

/**
 * CURRENCY function: formats a number as text with the locale's currency symbol.
 */

public class CURRENCY extends BaseFunction {
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1 };

	public CURRENCY() {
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
	protected final Object evaluate(Workbook book, Object[] values, int sheet, int row, int col, int targetSheet, int targetCol, byte refStyle, boolean isArrayFormula) {
		try {
			NumericArgument argumentValueConverter = getNumericArgument(book);
			argumentValueConverter.apply(sheet, row, col);
			double value = argumentValueConverter.toDouble(values[0]);
			Locale locale = LocaleProvider.getLocale();
			// Both arguments go through the same numeric converter; with a single argument the
			// decimals come from the LocaleProvider language, e.g. "ko" gives 0 and "en" gives 2.
			int decimals = values.length == 2 ? toInt(Double.valueOf(argumentValueConverter.toDouble(values[1])))
					: (locale.getLanguage().equals("ko") || locale.getLanguage().equals("ja") || locale.getLanguage().equals("zn")) ? 0 : 2;
			return formatCurrency(value, decimals, locale);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}

	/**
	 * Formats a number with the currency symbol of the current locale.
	 * @param num
	 * @param decimalPlaces
	 * @param locale
	 * @return
	 * @throws FunctionException
	 */
	private static String formatCurrency(double num, int decimalPlaces, Locale locale) throws FunctionException {
		// Counts above Byte.MAX_VALUE (127) are rejected with error code 2 before any rounding.
		if (decimalPlaces > Byte.MAX_VALUE) {
			throw new FunctionException((byte) 2);
		}
		if (decimalPlaces > 0) {
			// With positive decimals a whole number skips rounding because it has no fraction to
			// round; with zero or negative decimals rounding always runs, so whole numbers can
			// change as well.
			if (num % 1 == 0){
				// num is already an integer
			} else {
				try {
					num = ROUND.roundTo(num, decimalPlaces);
				} catch (FunctionException fe) {
					// A rounding failure is not reported; the amount becomes 0 and is formatted as
					// usual.
					num = 0D;
				}
			}
		} else {
			try {
 				num = ROUND.roundTo(num, decimalPlaces);
			} catch (FunctionException fe) {
				// ignore it
				num = 0D;
			}
		}
		// Negative counts only affect the rounding above; the digits are then rendered with no
		// fractional part.
		decimalPlaces = decimalPlaces < 0 ? 0 : decimalPlaces;
		StringBuffer out = new StringBuffer();
		char[] digits = (new NumberBuffer(num, false, 0, decimalPlaces)).toChars();
		// For a negative value the first character of digits is dropped so that groupThousands
		// works on digits only and the sign is shown by the layout chosen below.
		if (num < 0) {
			char[] ttxt = new char[digits.length - 1];
			System.arraycopy(digits, 1, ttxt, 0, ttxt.length);
			digits = ttxt;
		}
		// The symbol and whether it precedes the digits come from a new LocaleSymbols, while the
		// locale from evaluate only picks the style for negatives.
		LocaleSymbols ls = new LocaleSymbols();

		String sym = ls.currencySymbol;
		String val = "";
		if (ls.currencyPrecedes) {
			FIXED.groupThousands(digits, out);
			FIXED.appendDecimals(out, decimalPlaces);
			// With the symbol first, negatives read sym-digits for zh_CN, -sym digits for ko and
			// ja, and (sym digits) elsewhere; e.g. -1234.5 with 2 decimals, symbol "$", ','
			// grouping and '.' decimal gives ($1,234.50).
			val = (num < 0) ? (locale.getLanguage().equals("zh") && locale.getCountry().equals("CN") ? sym + "-" + out.toString() : (locale.getLanguage().equals("ko") || locale.getLanguage().equals("ja")) ? "-" + sym + out.toString() : "(" + sym + out.toString() + ")") : (sym + out.toString());
		} else {
			FIXED.groupThousands(digits, out);
			FIXED.appendDecimals(out, decimalPlaces);
			// With the symbol after the digits, every negative amount is put in parentheses
			// whatever the locale.
			val = (num < 0) ? ("(" + out.toString() + sym + ")") : (out.toString() + sym);
		}
		return val;
	}

}
