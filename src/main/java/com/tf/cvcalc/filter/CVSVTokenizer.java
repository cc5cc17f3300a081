/*
 * A quote opens quoting only as a field's first character; an unclosed quote takes the rest of the
 * row into the last field.
 */
package com.tf.cvcalc.filter;

import java.util.ArrayList;

/**
 * Splits one row of character separated values into its fields. A field in quotes may hold the
 * separator and line breaks; two quotes in a quoted field stand for one quote.
 */
public class CVSVTokenizer extends CVSVMark {
	private final String row;
	private final String separator;

	public CVSVTokenizer(String row, String separator) {
		this.row = row;
		this.separator = separator;
	}

	/**
	 * Scans the row once, switching between quoted and plain mode. With separator "," the row
	 * a,"b,""c""", gives three fields: a, b,"c" and an empty one.
	 */
	public Object[] getTokens() {
		ArrayList<String> tokens = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean wasQuoted = false;
		int n = row.length();
		int i = 0;
		while (i < n) {
			char c = row.charAt(i);
			if (quoted) {
				if (c == QUOTE) {
					if (i + 1 < n && row.charAt(i + 1) == QUOTE) {
						field.append(QUOTE);
						i += 2;
						continue;
					}
					quoted = false;
				} else {
					field.append(c);
				}
				i++;
			} else if (row.startsWith(separator, i)) {
				tokens.add(field.toString());
				field.setLength(0);
				wasQuoted = false;
				i += separator.length();
			} else if (c == QUOTE && field.length() == 0 && !wasQuoted) {
				quoted = true;
				wasQuoted = true;
				i++;
			} else {
				field.append(c);
				i++;
			}
		}
		// The last field is added even when empty, so n unquoted separators give n + 1 fields and
		// an empty row gives one empty field.
		tokens.add(field.toString());
		return tokens.toArray();
	}
}
