/*
 * Pairs the English and current-locale symbol tables, so a format string can be rewritten from one
 * to the other. It also offers two helpers for scanning a format's characters. The locale tables
 * read LocaleProvider.getLocale() when an instance is built, so an instance keeps that locale even
 * if it later changes.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;

import java.util.Locale;

/**
 * The format symbols of English and of the current locale side by side, so a format string can be
 * translated between them (TEXT): keywords and colour names, and the date/time letters.
 */
public final class FormatSymbolSet {
	public final GeneralFormatSymbols engSymbols = new GeneralFormatSymbols(Locale.US);
	public final GeneralFormatSymbols localeSymbols = new GeneralFormatSymbols(LocaleProvider.getLocale());
	public final DateFormatSymbols engDateChars = new DateFormatSymbols(Locale.US);
	public final DateFormatSymbols localeDateChars = new DateFormatSymbols(LocaleProvider.getLocale());
	/** The currency symbol the engine shows (the one DatePatternFormatter prints). */
	public final DecimalFormatSymbols currencyInfo = FormatEngine.decimalSymbols;

	/** A digit placeholder of a number section: 0-9, '#' or '?'. */
	public static boolean isNumericChar(char c) {
		return ('0' <= c && c <= '9') || c == '#' || c == '?';
	}

	/**
	 * Copies fmt from index (the opening character) up to and including the next end character,
	 * or to the end of fmt when there is none. Returns the index of the last character copied.
	 */
	public static int appendUntil(StringBuffer buf, char[] fmt, int index, char end) {
		// The opening character is appended before the search starts, so end may equal it, as for
		// a quoted run: for a"xy"b from index 1 with end '"' it copies "xy" with both quotes and
		// returns 4. index must lie inside fmt.
		buf.append(fmt[index]);
		while (++index < fmt.length) {
			buf.append(fmt[index]);
			if (fmt[index] == end) {
				return index;
			}
		}
		return fmt.length - 1;
	}
}
