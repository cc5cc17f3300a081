/*
 * Converts formula values to numbers, text and booleans, and reports failures as FunctionException
 * codes. Strings, booleans and nulls are accepted only when isExcelCompatible is false.
 * MatchConverter adapts toNumber to ArrayValue.NumberConverter so that array elements are
 * converted the same way.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.func.FunctionConstants;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.spreadsheet.doc.util.TextUtil;
import lombok.SneakyThrows;

import java.util.Locale;

public final class ValueConverter {
	
	/** Converts values from spreadsheet type to numbers.*/
	public static final double toNumber(Workbook workbook, boolean isCurrentTokenType, boolean isExcelCompatible, Object value) {
		return toNumberChecked(workbook, isCurrentTokenType, isExcelCompatible, true, value);
	}
	
	/** Converts values to numbers with being able to choose to allow null or not.*/
	@SneakyThrows
	public static final double toNumberChecked(
			Workbook workbook, boolean isCurrentTokenType, boolean isExcelCompatible,
			boolean allowNullValue, Object value)
	{
		// A 1x1 array is unwrapped, so {{5.0}} gives 5.0. An empty array or anything larger raises
		// code 2. @SneakyThrows lets the checked FunctionException escape without a throws clause.
		if (value instanceof Object[][]) {
			Object[][] values = (Object[][])value;
			if (values.length == 1 && values[0].length == 1) {
				value = values[0][0];
			} else {
				throw new FunctionException((byte) 2);
			}
		}
		// Numbers are checked before null, and a ReferenceToken raises its own type code. When
		// isExcelCompatible is true, strings and booleans fall through to code 2.
		if (value instanceof Number) {
			return ((Number)value).doubleValue();
		} else if (value == null) {
			if (allowNullValue) {
				return 0;
			} else {
				throw new FunctionException((byte) 2);
			}
		} else if (value instanceof ReferenceToken) {
			throw new FunctionException(((ReferenceToken)value).getTypeCode());
		} else if (!isExcelCompatible && value instanceof String) {
			return parseNumber(workbook, isCurrentTokenType, (String)value);
		} else if (!isExcelCompatible && value instanceof Boolean) {
			return boolToDouble(((Boolean)value).booleanValue());
		} else {
			throw new FunctionException((byte) 2);
		}
	}

	/** Parses text as a double value.*/
	public static final double parseNumber(Workbook workbook, boolean isCurrentTokenType, String value)
		throws FunctionException
	{
		// Null, empty or nbsp-only text gives 0 instead of an error.
		if (value == null || value.length() == 0) {
			return 0;
		}
		value = TextUtil.trimNbsp(value);
		if (value.length() == 0) {
			return 0;
		}
		
		
		try {
			double dValue;
			try {
				// The parser is the workbook's shared scratchBuffer, so value and formatId must be
				// read right after this parse call.
				NumberParser parser = workbook.scratchBuffer;
				parser.parseWithFormats(null, value.toCharArray());
				dValue = parser.value;
				short num = parser.formatId;

				// formats 9 and 10 hold percentages
				boolean isPercent = false;
				// Format ids 9 and 10 are scaled down, so a parsed value of 50 with id 9 becomes
				// 0.5.
				if (num == 0x9 || num == 0xa) {
					isPercent = true;
				}
				if (isPercent) {
					dValue = dValue * 0.01;
				}
			} catch (NumberFormatException numberExp) {
				// Only a NumberFormatException falls back to date parsing. A failure there, or any
				// other exception, ends in nameError.
				dValue = workbook.defaultCell.parseDate(value, isCurrentTokenType);
			}
			
			return dValue;
		} catch (Exception e) {
			throw FunctionConstants.nameError;
		}
	}

	/** Converts values from spreadsheet type to string.*/
	public static final String toText(Object value) throws FunctionException {
		if (value instanceof String) {
			return (String)value;
		} else if (value instanceof ReferenceToken) {
			throw new FunctionException(((ReferenceToken)value).getTypeCode());
		} else if (value instanceof Number) {
			Number num = (Number)value;
			// Whole values print as a long, so 3.0 gives "3". A value beyond the long range fails
			// the comparison because longValue saturates, so 1e20 gives "1.0E20". Null and unknown
			// types give "".
			if (num.doubleValue() == num.longValue()) {
				return Long.toString(num.longValue());
			} else {
				return Double.toString(num.doubleValue());
			}
		} else if (value instanceof Boolean) {
			return BooleanLiterals.format((Boolean)value);
		} else {
			return "";
		}
	}

	/** Converts values to boolean.*/
	@SneakyThrows
	public static final boolean toBoolean(boolean isExcelCompatible, Object value) {
		// Any nonzero number is true, and that includes NaN. Text and null are accepted only when
		// isExcelCompatible is false. Everything else raises nameError.
		if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue();
		} else if (value instanceof Number) {
			return ((Number)value).doubleValue() != 0;
		} else if (value instanceof ReferenceToken) {
			throw new FunctionException(((ReferenceToken)value).getTypeCode());
		} else if (!isExcelCompatible && value instanceof String) {
			return parseBooleanText((String)value);
		} else if (!isExcelCompatible && value == null) {
			return false;
		}
		throw FunctionConstants.nameError;
	}

	/**
	 * Parse input text as a boolean value.
	 * @param text	the text
	 * @return	a boolean value
	 */
	@SneakyThrows
	private static boolean parseBooleanText(String text) {
		// The text is uppercased with Locale.US and compared with the two literals. Exceptions are
		// swallowed, so any mismatch or failure ends in nameError.
		try {
			String upperText = text.toUpperCase(Locale.US);
			if (upperText.equals(BooleanLiterals.trueLiteral())) {
				return true;
			} else if (upperText.equals(BooleanLiterals.falseLiteral())) {
				return false;
			}
		} catch (Exception e) {}
		throw FunctionConstants.nameError;
	}

	/**
	 * Returns the text as a Double when it parses as a number,
	 * otherwise the trimmed text.
	 */
	public static final Object parseValue(Workbook workbook, String text) {
		// Unlike parseNumber, this parses with the workbook's styleSheet and does no percent
		// scaling or date fallback. Any exception returns the trimmed text instead.
		try {
			text = TextUtil.trimNbsp(text);
			NumberParser parser = workbook.scratchBuffer;
			parser.parseWithFormats(workbook.styleSheet, text.toCharArray());
			double value = parser.value;

			return new Double(value);
		} catch (Exception e) {
			return text;
		}
	}

	/** Converts a boolean to double.*/
	public static final double boolToDouble(boolean b) {
		return b ? 1.0 : 0.0;
	}


	/** Reads the elements of an array as numbers the way toNumber does. */
	public static final class MatchConverter implements ArrayValue.NumberConverter {
		private final Workbook workbook;
		private final boolean date1904;
		private final boolean excelCompatible;

		public MatchConverter(Workbook workbook, boolean date1904, boolean excelCompatible) {
			this.workbook = workbook;
			this.date1904 = date1904;
			this.excelCompatible = excelCompatible;
		}

		@Override
		public double toNumber(Object value) throws FunctionException {
			return ValueConverter.toNumber(this.workbook, this.date1904, this.excelCompatible, value);
		}
	}
}
