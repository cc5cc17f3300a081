package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.format.NumberBuffer;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BaseFunction;
import com.tf.spreadsheet.doc.func.BoolArgFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericArgument;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;
import com.tf.spreadsheet.doc.util.NumberParser;

/**
 * FIXED function support. This function has three arguments, which are number, decimal_places and no_commas. FIXED rounds number
 * to the specified number of decimals and returns the result as text with commas.
 * decimal_places specifies the number of decimals. If decimal_places is omitted, it defaults to 2.
 * If decimal_places is greater than zero, number
 * is rounded to the specified number of places to the right of the decimal point.
 * If decimal_places is zero, number is rounded to the nearest integer.
 * If no_commas is TRUE, then the resulting value is not seperted into groups of three digits with a comma, if no_commas is FALSE, it is
 * seperated into groups, also if no_comma is omitted it defaults to FALSE.
 *
 */
public class FIXED extends BaseFunction{
	private final static int[] ARGUMENT_TYPE = new int[] { 1, 1, 1 };
	
	public FIXED(){
		defaultType = 1;
		argIndex = 94;
		paramCount = 8;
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
	protected final Object evaluate(Workbook book, Object[] values, int sheet,
			int row, int col, int targetSheet, int targetCol, byte refStyle,
			boolean isArrayFormula) {
		try {
			NumericArgument argumentValueConverter = getNumericArgument(book);
			argumentValueConverter.apply(sheet, row, col);
			boolean noComma = false;
			double num = argumentValueConverter.toDouble(values[0]);
			int decimals = 2;
			if (values.length >= 2) {
				// The flags and error code set here apply only to reading decimals, so a bad
				// decimals argument gives error code 2.
				argumentValueConverter.setOffsets(sheet, row, col, Integer.MIN_VALUE,
						514);
				argumentValueConverter.setErrorValue(8, (byte) 2);
				decimals = toInt(Double.valueOf(argumentValueConverter.toDouble(values[1])));
			}
			if (values.length == 3) {
				BoolArgFunction boolConverter = getBoolArgument(book);
				boolConverter.apply(sheet, row, col);
				noComma = boolConverter.toBoolean(values[2]);
			}
			return formatFixed(num, decimals, noComma);
		} catch (FunctionException fe) {
			return new ErrorValue(fe.m_error);
		} catch (Throwable t) {
			TFLog.debugWithThrowable(TFLog.Category.CALC, t.getMessage(), t);
			return new ErrorValue((byte) 2);
		}
	}
	
	/**
	 * a method to format the number and decimal places to decide display values.
	 * @param num -
	 *            input user's number value.
	 * @param decimalPlaces -
	 *            input user's decimal places size.
	 * @param noComma -
	 *            if user input noComma is true, then result of value is "1231" type without comma.
	 * @return
	 * @throws FunctionException
	 */
	private static String formatFixed(double num, int decimalPlaces,
			boolean noComma) throws FunctionException {
		// More than 127 decimals gives error code 5, unlike code 2 in DOLLAR and CURRENCY.
		if (decimalPlaces > Byte.MAX_VALUE)
			throw new FunctionException((byte) 5);
		double value = 0;
		try {
			// Non-integers are rounded, and so are whole numbers when decimals are negative,
			// e.g. 1234 with -2 becomes 1200.
			if (num % 1 != 0 || decimalPlaces < 0)
				value = ROUND.roundTo(num, decimalPlaces);
			else
				value = num;
		} catch (FunctionException fe) {
			value = 0D;
		}
		decimalPlaces = decimalPlaces < 0 ? 0 : decimalPlaces;
		StringBuffer out = new StringBuffer();
		// Negative values keep their minus sign in the digits, so grouping here must tolerate a
		// leading '-'.
		char digits[] = (new NumberBuffer(value, false, 0, decimalPlaces)).toChars();
		if (noComma) {
			out.append(digits);
			appendDecimals(out, decimalPlaces);
		} else {
			groupThousands(digits, out);
			appendDecimals(out, decimalPlaces);
		}
		return out.toString();
	}

	/**
	 * a method to set number of decimal places.
	 * @param out
	 * @param decimalPlaces
	 */
	public final static void appendDecimals(StringBuffer out,
            int decimalPlaces) {
        // Pads or trims the decimal part of what is already in out. With no separator and positive
        // places, adds separator plus zeros, e.g. "12" with 2 gives "12.00".
        char output[] = new char[out.length()];
        out.getChars(0, out.length(), output, 0);
        int dec = findDecimalPoint(output);
        int i;
        if (dec == -1) {
            if (decimalPlaces > 0) {
                out.append(NumberParser.getFormatSymbols().decimalSeparator);
				for (i = 0; i < decimalPlaces; i++)
					out.append('0');
            }
        } else if (decimalPlaces > 0) {
            // Counts digits after the separator; "1.5" with 3 places gets two zeros, giving
            // "1.500". Longer fractions are never cut.
            int diff = out.length() - 1 - dec;
            if (diff < decimalPlaces) {
                diff = decimalPlaces - diff;
                for (i = 0; i < diff; i++) {
                    out.append('0');
                }
            }
        } else {
            // With zero or fewer places, the separator and all digits after it are dropped.
            out.setLength(dec);
        }
    }

	/**
	 * a method to group the whole part into thousands and append the decimals.
	 * @param input
	 * @param out
	 */
	public final static void groupThousands(char[] input, StringBuffer out) {
        // dataLen is the index of the last integer digit. For "1234567.8", dataLen is 6 and two
        // separators are needed, giving length 9 before the fraction.
        int decimalPoint = findDecimalPoint(input);
        int dataLen;
        if (decimalPoint == -1) {
            dataLen = input.length - 1;
        } else {
            dataLen = decimalPoint - 1;
        }
        int sign = (dataLen >= 0 && input[0] == '-') ? 1 : 0;
        int decimalCount = (dataLen + 1 - sign) / 3;
        int outLen = decimalCount + dataLen + 1;
        // An exact multiple of three digits needs one separator fewer; "123456" becomes "123,456".
        if ((dataLen + 1 - sign) % 3 == 0)
            outLen--;
        char output[] = new char[outLen];
        int outputIndex = 0;
        int count = 1;
        for (int i = dataLen; i >= 0; i--) {
            output[outputIndex] = input[i];
            // Walks digits right to left, putting a separator after every third unless it is the
            // leftmost digit; the buffer is then reversed into out.
            if (count % 3 == 0 && i > sign) {
                outputIndex++;
                output[outputIndex] = NumberParser.getFormatSymbols().groupingSeparator;
            }
            outputIndex++;
            count++;
        }

        for (int i = output.length - 1; i >= 0; i--)
            out.append(output[i]);

        // The fraction, including its separator, is copied unchanged.
        if (decimalPoint >= 0) {
			for (int i = decimalPoint; i < input.length; i++)
				out.append(input[i]);
        }
    }
	
	/**
	 * Returns the index of the first locale decimal separator, or -1 if absent.
	 */
	private static int findDecimalPoint(char[] in) {
		int index = -1;
		for (int i = 0; i < in.length; i++) {
			if (in[i] == NumberParser.getFormatSymbols().decimalSeparator) {
				index = i;
				break;
			}
		}
		return index;
	}
	
}
