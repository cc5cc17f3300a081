/*
 * Maps a fixed list of locales to short numeric codes by position: the strings in localeParts,
 * taken two at a time, become supportedLocales, and entry i there pairs with countryCodes[i]. Both
 * lookups scan the locales in order and use Locale.equals, so language, country and variant must
 * all match.
 */
package com.tf.spreadsheet.doc.format;

import java.util.Locale;

/**
 * Static information about locales and country codes.
 */
public final class LocaleCountryCodes {

	/**
	 * Parallel to supportedLocales with 42 entries each; some values repeat (1 appears for en_US,
	 * fr_CA and es_US), so a code does not identify a single locale.
	 */
	public static final short[] countryCodes = {
			86,
			886,
			61,
			44,
			1,
			33,
			49,
			354,
			39,
			81,
			82,
			55,
			34,
			52,
			90,
			48,
			972,
			966,
			30,
			385,
			65,
			41,
			1,
			32,
			41,
			41,
			1,
			7,
			358,
			45,
			31,
			32,
			46,
			358,
			47,
			36,
			420,
			351,
			389,
			42,
			359,
			40,
	};

	/**
	 * Language and country strings in pairs; the pair at 2*i and 2*i+1 builds supportedLocales[i].
	 */
	private static final String[] localeParts = { "zh", "CN",
			"zh", "TW",
			"en", "AU",
			"en", "GB",
			"en", "US",
			"fr", "FR",
			"de", "DE",
			"is", "IS",
			"it", "IT",
			"ja", "JP",
			"ko", "KR",
			"pt", "BR",
			"es", "ES",
			"es", "MX",
			"tr", "TR",
			"pl", "PL",
			"iw", "IL",
			"ar", "SA",
			"el", "GR",
			"hr", "HR",
			"en", "SG",
			"de", "CH",
			"fr", "CA",
			"fr", "BE",
			"fr", "CH",
			"it", "CH",
			"es", "US",
			"ru", "RU",
			"fi", "FI",
			"da", "DK",
			"nl", "NL",
			"nl", "BE",
			"sv", "SE",
			"sv", "FI",
			"no", "NO",
			"hu", "HU",
			"cs", "CZ",
			"pt", "PT",
			"mk", "MK",
			"sk", "SK",
			"bg", "BG",
			"ro", "RO"
	};
	public static final Locale[] supportedLocales = new Locale[localeParts.length / 2];
	static {
		// j walks localeParts two at a time while i walks supportedLocales, for example i = 4
		// reads "en" and "US".
		int j = 0;
		for (int i = 0, e = supportedLocales.length; i < e; ++i, j += 2) {
			supportedLocales[i] = new Locale(localeParts[j], localeParts[j + 1]);
		}
	}

	/**
	 * A null locale throws NullPointerException at the equals call; a locale with a variant never
	 * matches because the built locales have none.
	 */
	public static boolean isSupportedLocale( Locale locale ) {

		for (int i = 0, l = supportedLocales.length; i < l; ++i) {
			if (locale.equals(supportedLocales[i])) {
				return true;
			}
		}
		return false;
	}

	public static short getCountryCode( Locale locale ) {

		for (int i = 0, l = supportedLocales.length; i < l; ++i) {
			if (locale.equals(supportedLocales[i])) {
				return countryCodes[i];
			}
		}
		// Unknown locales get the same value as the en_US entry at index 4, so callers cannot tell
		// a miss from a real en_US match.
		return 1; // return "US" if locale is unknown
	}
}
