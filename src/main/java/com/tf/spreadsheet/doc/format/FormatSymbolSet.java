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
}
