/*
 * Static helpers that turn internal conditional-formatting codes into XLSX attribute strings and
 * XML fragments: rule types, operators, time periods, text tests, icon set names, colors and cfvo
 * elements. Most mappings return null for unknown codes. The exceptions are getIconSetType, which
 * falls back to "3TrafficLights1", and rule type 1 in getCFRuleType, which falls back to
 * "expression". The BufferedWriter writers rethrow IOException unchecked, while the
 * OutputStreamWriter overload declares it.
 */
package com.tf.calc.filter.xlsx.util;

import com.tf.calc.filter.xlsx.write.XlsxWriteUtil;
import com.tf.cvcalc.doc.CFRule;
import com.tf.cvcalc.doc.CFValueObject;
import com.tf.cvcalc.doc.TextRuleParams;
import com.tf.spreadsheet.doc.CalcContext;
import com.tf.spreadsheet.doc.util.ColorSpec;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class ConditionalFormattingExporterUtil {
	
	public static String convertDateParamToString(short value) {
        String result = null;
        // Codes 0 to 9 map to period names, for example 2 gives "last7Days"; any other code
        // returns null.
        switch (value) {
            case 0:
				result = "today";
				break;
			case 1:
				result = "yesterday";
				break;
			case 2:
				result = "last7Days";
				break;
			case 3:
				result = "thisWeek";
				break;
			case 4:
				result = "lastWeek";
				break;
			case 5:
				result = "lastMonth";
				break;
			case 6:
				result = "tomorrow";
				break;
			case 7:
				result = "nextWeek";
				break;
			case 8:
				result = "nextMonth";
				break;
			case 9:
				result = "thisMonth";
				break;
            default:
            	break;
        }
		
		return result;
    }

	/**
	 * type 에 따른 type 값들
	 */
	public static String getCFRuleType(final CFRule rule, byte dxfId) {
		String cfType = null;
		// Type 0 gives "cellIs" whatever its subtype. Both type 4 and type 1 with subtype 5 give
		// "top10", and types outside 0 to 5 give null.
		if (rule.getType() == 0) {
			cfType = "cellIs";
		} else if (rule.getType() == 1) {
			switch (rule.subType) {
				case 27:
					cfType = "duplicateValues";
					break;
				case 7:
					cfType = "uniqueValues";
					break;
				case 15:
				// Subtypes 15 through 24 all map to the same "timePeriod" type.
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
					cfType = "timePeriod";
					break;
				case 8:
					// Subtype 8 requires params to be a TextRuleParams, or the cast throws; a text
					// type outside 0 to 3 yields null.
					cfType = getTextType((short) ((TextRuleParams)rule.params).textType);
					break;
				case 9:
					cfType = "containsBlanks";
					break;
				case 10:
					cfType = "notContainsBlanks";
					break;
				case 11:
					cfType = "containsErrors";
					break;
				case 12:
					cfType = "notContainsErrors";
					break;
				case 25:
				// Subtypes 25, 26, 29 and 30 all share "aboveAverage".
				case 26:
				case 29:
				case 30:
					cfType = "aboveAverage";
					break;
				case 5:
					cfType = "top10";
					break;
				default:
					// Any type-1 subtype not listed above falls back to "expression", so this
					// branch never yields null.
					cfType = "expression";
					break;
			}
		} else if (rule.getType() == 2) {
			cfType = "colorScale";
		} else if (rule.getType() == 3) {
			cfType = "dataBar";
		} else if (rule.getType() == 5) {
			cfType = "iconSet";
		} else if (rule.getType() == 4) {
			cfType = "top10";
		}
		return cfType;
	}

	public static final byte getColorIndex(CalcContext book, ColorSpec colorSpec) {
		// The value -1 is returned for type 3 and for any unknown color type.
		byte color = -1;
		switch (colorSpec.colorType) {
			case 0:
				// Type 0 always maps to the fixed index 56.
				color = 56;
				break;
			case 1:
				// For type 1 the value is already an index and is only narrowed to a byte.
				color = (byte)colorSpec.value;
				break;
			case 2: 
				// For type 2 the value is looked up in the book's palette.
				color = book.getPalette().getIndex(colorSpec.value);
				break;
			case 3:
				// theme color는 미지원 처리
				break;
		}
		return color;
	}

	// 가지고 있는 아이콘셋 타입을 내보낸다
	public static final String getIconSetType(int iconSetType) {
		// This is the fallback name for codes outside 0 to 19.
		String result = "3TrafficLights1";
		switch (iconSetType) {
			case 0:
            	result = "3Arrows";
                break;
			case 1:
				result = "3ArrowsGray";
                break;
			case 2:
				result = "3Flags";
                break;
			case 3:
				result = "3TrafficLights1";
                break;
			case 4:
				result = "3TrafficLights2";
                break;
			case 5:
				result = "3Signs";
                break;
			case 6:
				result = "3Symbols";
                break;
			case 7:
				result = "3Symbols2";
                break;
			case 8:
				result = "4Arrows"; 
				break;
			case 9:
				result = "4ArrowsGray";
                break;
			case 10:
				result = "4RedToBlack";
                break;
			case 11:
				result = "4Rating";
                break;
			case 12:
				result = "4TrafficLights";
                break;
			case 13:
				result = "5Arrows";
                break;
			case 14:
				result = "5ArrowsGray";
                break;
			case 15:
				result = "5Rating";
                break;
			case 16:
				result = "5Quarters";
                break;
			case 17:
				result = "3Stars";
                break;
			case 18:
				result = "3Triangles";
                break;
			case 19:
				result = "5Boxes";
                break;
		}
		return result;
	}

	public static String getOperatorType(byte subType) {
		String op = null;
		// Subtypes 0 to 7 map to operator names; any other value returns null.
		if (subType == 0) {
			op = "between";
		} else if (subType == 1) {
			op = "notBetween";
		} else if (subType == 2) {
			op = "equal";
		} else if (subType == 3) {
			op = "notEqual"; 
		} else if (subType == 4) {
			op = "greaterThan";
		} else if (subType == 5) {
			op = "lessThan";
		} else if (subType == 6) {
			op = "greaterThanOrEqual";
		} else if (subType == 7) {
			op = "lessThanOrEqual";
		}
		return op;
	}

	/**
	 * 컬러스펙으로 부터 rgb 를 구함.
	 */
	public static final String getRgb(CalcContext book, ColorSpec colorSpec) {
		String value = null;
		// For types 1 and 3 the value is treated as an index resolved through
		// XlsxWriteUtil.getRGB. For types 0 and 2 it is printed as uppercase hex without zero
		// padding, so 0xFF0000 gives "FF0000" but 0x0000FF gives "FF". Unknown types return null.
		switch (colorSpec.colorType) {
			case 1:
			case 3:	// QUESTION: theme color type일 경우 지원하지 않아서 rgb 값으로 처리 중임
				value = XlsxWriteUtil.getRGB(book, (byte)colorSpec.value);				
				break;
			case 0:
			case 2:
				value = Integer.toHexString(colorSpec.value).toUpperCase();
				break;
		}
		return value;
	}

	public static String getTextType(short textType) {
		String cfTextType = null;
		switch (textType) {
			case 0:
				cfTextType = "containsText";
				break;
			case 1:
				cfTextType = "notContainsText";
				break;
			case 2:
				cfTextType = "beginsWith";
				break;
			case 3:
				cfTextType = "endsWith";
				break;
		}
		return cfTextType;
	}

	public static final void writeCFColor(BufferedWriter bw, CalcContext book, ColorSpec colorSpec) {
		try {
			// This uses the same color mapping as getRgb but writes a color element with an rgb
			// attribute; an unknown type writes nothing.
			switch (colorSpec.colorType) {
				case 0:
				case 2:
					bw.write("<color rgb=\"" + Integer.toHexString(colorSpec.value).toUpperCase()+"\"/>");
					break;
				case 3:
					// QUESTION: theme color type일 경우 지원하지 않아서 rgb 값으로 처리한다.
				case 1:
					String val = XlsxWriteUtil.getRGB(book, (byte)colorSpec.value);			
					bw.write("<color rgb=\"" + (val) +"\"/>");
					break;
			}
		} catch(Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * This does the same as the BufferedWriter overload but declares IOException instead of
	 * rethrowing it unchecked.
	 */
	public static void writeCFColor(OutputStreamWriter osw, CalcContext book, ColorSpec colorSpec) throws IOException {
		switch (colorSpec.colorType) {
			case 0:
			case 2:
				osw.write("<color rgb=\"" + Integer.toHexString(colorSpec.value).toUpperCase()+"\"/>");
				break;
			case 3:
				// QUESTION: theme color type일 경우 지원하지 않아서 rgb 값으로 처리한다.
			case 1:
				String val = XlsxWriteUtil.getRGB(book, (byte)colorSpec.value);			
				osw.write("<color rgb=\"" + (val) +"\"/>");
				break;
		}
	}

    /**
	 * generate <cfvo> source
	 */
	public static final void writeCFValueObject(BufferedWriter bw, CFValueObject colorscaleValueObject, String text, boolean isMax) {
		try {
			// Each call writes one complete cfvo element; gte="0" is added unless the value object
			// is the maximum one.
			bw.write("<cfvo");
			if (!isMax) {
				bw.write(" gte=\"0\"");
			}
			
			int length = 0;
			byte[] formula = colorscaleValueObject.formula;
			// A null formula counts as length 0. A non-empty formula makes the caller's text the
			// val attribute.
			if (formula != null) {
				length = formula.length;
			}
						
			switch (colorscaleValueObject.type) {
				// Types 2 and 8 write type "min" and types 3 and 9 write "max"; val is the text
				// when a formula exists, otherwise "0".
				case 2:
				case 8:
					// $param.value not used
					if (length > 0) {
						bw.write(" val=\"" + text + "\"");
					} else {
						bw.write(" val=\"0\"");
					}
					bw.write(" type=\"min\"");
					break;
				case 3:
				case 9:
					// $param.value not used
					if (length > 0) {
						bw.write(" val=\"" + text + "\"");
					} else {
						bw.write(" val=\"0\"");
					}
					bw.write(" type=\"max\""); 
					break;
				case 1:
					if (length == 0) {
						// Whole numbers are written without a fraction, so 5.0 gives "5" while 2.5
						// stays "2.5".
						if ((int)colorscaleValueObject.value == colorscaleValueObject.value) {
							bw.write(" val=\"" + (int)(colorscaleValueObject.value) + "\"");
						} else {
							bw.write(" val=\"" + colorscaleValueObject.value + "\"");
						}
					} else {
						bw.write(" val=\"" + text + "\"");
					}
					bw.write(" type=\"num\"");
					break;
				case 5:
					if (length > 0) {
						bw.write(" val=\"" + text + "\"");
					} else {
						// Percentile and percent values without a formula are truncated to int, so
						// 33.7 gives "33".
						bw.write(" val=\"" + (int)(colorscaleValueObject.value) + "\"");
					}
					bw.write(" type=\"percentile\"");
					break;
				case 4:
					if (length > 0) {
						bw.write(" val=\"" + text + "\"");
					} else {
						bw.write(" val=\"" + (int)(colorscaleValueObject.value) + "\"");
					}
					bw.write(" type=\"percent\"");
					break;
				case 7:
					if (length == 0) {
						// The formula type needs formula bytes; without them IllegalStateException
						// is thrown and leaves through the catch below.
						throw new IllegalStateException();
					}
					bw.write(" val=\"" + text + "\"");
					bw.write(" type=\"formula\"");
					break;
			}
			// An unknown type still produces a bare cfvo element carrying only the optional gte
			// attribute.
			bw.write(">");
			bw.write("</cfvo>");
		} catch (Throwable t) { 
			throw sneakyThrow(t);
		}
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased, so the caught throwable, checked or not, is rethrown unchanged to
		// the writer's caller.
		throw (T) thrown;
	}
}
