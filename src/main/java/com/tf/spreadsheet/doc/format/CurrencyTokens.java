/*
 * Holds the currency symbol in plain and quoted form, both fixed when the class is first loaded.
 */
package com.tf.spreadsheet.doc.format;

/**
 * The locale's currency symbol for format strings (TEXT): [0] the symbol as it is typed, [1] the
 * same symbol as a format token, a quoted literal, so that none of its characters is read as a
 * date or digit code and the formatted text shows it as it is.
 */
public final class CurrencyTokens {

	/**
	 * A symbol $ yields the tokens $ and "$", with its quotes.
	 */
	public static final String[] tokens = {
			FormatEngine.decimalSymbols.currencySymbol,
			"\"" + FormatEngine.decimalSymbols.currencySymbol + "\""
	};

	private CurrencyTokens() {
	}
}
