package com.tf.drawing.vml;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.drawing.Argument;
import com.tf.drawing.Range;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * parser for VML 
 * 
 */
public final class VmlParser {

	/** 
	 * parse String to Range
	 * 
	 * @return Range
	 */
	public static Range parseRange(String rangeStr) {

		// The string must hold at least two comma-separated tokens; a null string or fewer tokens
		// makes the indexing below throw.
		Argument[] args = tokenize(rangeStr, ",");
		return new Range(args[0], args[1]);
	}

	/**
	 * parse String to Arguments.
	 * 
	 * @return Argument's array.
	 */
	public static Argument[] tokenize(String argsStr, String delims) {

		if (argsStr == null) {
			return null;
		}
		StringTokenizer st = new StringTokenizer(argsStr, delims);
		// Empty tokens are skipped by StringTokenizer, so ",,5" gives a single argument.
		Argument[] ret = new Argument[st.countTokens()];
		for (int i = 0; i < ret.length; i++) {
			String str = st.nextToken();
			ret[i] = Argument.parseArgument(str);
		}
		return ret;
	}

	/**
	 * parse VML representation for boolean.
	 * "t", "true" and ignor cased
	 * 
	 * @return boolean value
	 */
	public static boolean parseBoolean(String bolStr) {

		if ((bolStr != null) && (bolStr.equalsIgnoreCase("t") || bolStr.equalsIgnoreCase("true"))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The string consists of a list of numbers, separated by ‘,’. An empty entry, such as the
	 * last one when the string ends with ‘,’, is assumed to be 0.
	 * 
	 * @return Array of Integer data.
	 */
	public static int[] parseIntArray(String str) {

		if (str != null) {

			// splitString keeps empty pieces, unlike tokenize, so "1,,3," gives four entries with
			// the empty ones read as 0.
			String[] strs = splitString(str, ",");
			if (strs != null) {

				int[] values = new int[strs.length];
				for (int i = 0; i < values.length; i++) {

					if (strs[i].length() == 0) {
						values[i] = 0;
					} else {
						// A token that is not an integer throws NumberFormatException to the
						// caller; only empty tokens are tolerated.
						values[i] = Integer.parseInt(strs[i]);

					}
				}
				return values;
			}
		}
		// A null input gives a single-element array holding 0 rather than an empty array.
		return new int[1];
	}

	/**
	 * parse String to int
	 * 
	 * @return int value
	 */
	public static int parseInt(String str) {

		if (str != null) {
			try {
				return Integer.parseInt(str);
			} catch (NumberFormatException e) {
				// Bad input is logged and read as 0 instead of being thrown.
				TFLog.infoWithThrowable(Category.DRAWING, e.getMessage(), e);
			}
		}
		return 0;
	}

	/**
	 * split String to strings using delims
	 * 
	 * @return splited string's array
	 */
	public static String[] splitString(String str, String delims) {

		if (str != null) {

			// collect the pieces between the delimiters
			Vector<String> sl = new Vector<String>();
			// The delimiter is matched as a whole string, not as a set of characters, and the
			// search resumes just after each match.
			for (int start = 0, index = -1; ; start = index + delims.length()) {

				index = str.indexOf(delims, start);

				// end.
				if (index == -1) {
					// The last piece is always added, even when empty, so n delimiters always give
					// n + 1 pieces.
					sl.addElement(str.substring(start));
					break;
				}

				// token.
				sl.addElement(str.substring(start, index));
			}

			// convert token vector to array
			String[] strs = new String[sl.size()];
			for (int i = 0; i < strs.length; i++) {
				strs[i] = sl.get(i);
			}

			return strs;
		}
		return null;
	}
}
