/*
 * Maps date-format locale codes (strings such as "$-409") to Java Locales and records calendar and
 * numbering choices in public static flags that other formatting code reads after a lookup.
 * lcidToLocale first checks the table built from LocaleDataTable. If there is no entry, it
 * branches on the language of LocaleProvider's current locale: Arabic, Thai and "fa" each have
 * their own code lists, and the result falls back to the "$-401", "$-41E", "$-429" or "$-409"
 * entry. Per-locale DateFormatSymbols and YearTable objects are built lazily and cached. The CJK
 * check runs once, at class load.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;

import java.util.Hashtable;
import java.util.Locale;

public final class LocaleTables {

	/**
	 * Global, unsynchronized state shared by every caller; lcidToLocale assigns these only for the
	 * codes it lists, so a flag set by one call keeps its value in later calls unless another
	 * branch assigns it again.
	 */
	public static boolean isSolarCalendar;
	public static boolean isHijriCalendar;

	public static boolean isBuddhistCalendar;
	public static boolean isArabicCalendar;
	public static boolean isJapaneseCalendar;
	public static boolean isLunarCalendar;

	public static boolean isThaiDayFlag;
	public static boolean isThaiLeapFlag;
	public static boolean isThaiSolarFlag;

	/**
	 * Set only by applyLcidFlags and only ever to true; nothing in this class clears them.
	 */
	public static boolean isSpecialLcid, isLunisolarLcid, isMonthNameLcid;
	
	/**
	 * Keyed by code string and holding Locale values, filled once in the static block with one
	 * entry per LocaleDataTable row.
	 */
	private static final Hashtable lcidLocales = new Hashtable(
				com.tf.spreadsheet.doc.format.locale.LocaleDataTable.entries.length);
	/**
	 * Both caches grow by one entry per distinct Locale requested and are read and written only
	 * inside synchronized methods.
	 */
	private static final Hashtable dateSymbolsCache = new Hashtable(3);
	private static final Hashtable yearTableCache = new Hashtable(3);

	public static String[] arabicMonthNames = new String[12];
	public static String[] hijriMonthNames = new String[12];

	static {
		// Each row's element 0 is the key and element 1 the Locale; a repeated key keeps the later
		// row's Locale.
		for(Object[] obs : com.tf.spreadsheet.doc.format.locale.LocaleDataTable.entries) {
			lcidLocales.put(obs[0], obs[1]);
		}
		// The CJK decision uses the provider's locale at class load only; later changes to
		// LocaleProvider do not update isCjkLocale.
		String loc = LocaleProvider.getLocale().toString();
		if (loc.equals("ko_KR") || loc.equals("ja_JP")
				|| loc.equals("zh_TW") || loc.equals("zh_CN")) {
			isCjkLocale = true;
		} else {
			isCjkLocale = false;
		}

		arabicMonthNames = new String[]{
			"\u0643\u0627\u0646\u0648\u0646 \u0627\u0644\u062B\u0627\u0646\u064A",
			"\u0634\u0628\u0627\u0637",
			"\u0622\u0630\u0627\u0631",
			"\u0646\u064A\u0633\u0627\u0646",
			"\u0623\u064A\u0627\u0631",
			"\u062D\u0632\u064A\u0631\u0627\u0646",
			"\u062A\u0645\u0648\u0632",
			"\u0622\u0628",
			"\u0623\u064A\u0644\u0648\u0644",
			"\u062A\u0634\u0631\u064A\u0646 \u0627\u0644\u0623\u0648\u0644",
			"\u062A\u0634\u0631\u064A\u0646 \u0627\u0644\u062B\u0627\u0646\u064A",
			"\u0643\u0627\u0646\u0648\u0646 \u0627\u0644\u0623\u0648\u0644"
		};
		hijriMonthNames = new String[]{
			"\u0627\u0644\u0645\u062D\u0631\u0651\u0645",
			"\u0635\u0641\u0631",
			"\u0631\u0628\u064A\u0639 \u0627\u0644\u0623\u0648\u0651\u0644",
			"\u0631\u0628\u064A\u0639 \u0627\u0644\u062B\u0627\u0646\u064A",
			"\u062C\u0645\u0627\u062F\u0649 \u0627\u0644\u0623\u0648\u0644\u0649",
			"\u062C\u0645\u0627\u062F\u0649 \u0627\u0644\u062B\u0627\u0646\u064A\u0629",
			"\u0631\u062C\u0628",
			"\u0634\u0639\u0628\u0627\u0646",
			"\u0631\u0645\u0636\u0627\u0646",
			"\u0634\u0648\u0651\u0627\u0644",
			"\u0630\u0648 \u0627\u0644\u0642\u0639\u062F\u0629",
			"\u0630\u0648 \u0627\u0644\u062D\u062C\u0651\u0629"
		};
	}

	/**
	 * Declared after the static block without an initializer, so the value assigned there
	 * survives; giving this field an initializer would overwrite it once the block has run.
	 */
	private static boolean isCjkLocale;

	/**
	 * A table hit is returned directly, except for the two special cases handled at the end of the
	 * method. A miss throws LocaleException for "$-F800" and "$-F400" and otherwise tries
	 * language-specific code lists. Anything left falls back to the "$-409" entry. For example,
	 * when the table has no "$-2020000" and the language is "ar", the method sets isHijriCalendar
	 * and isSolarCalendar and returns the "$-401" locale.
	 */
	public final static Locale lcidToLocale(String lcid) throws LocaleException {
		Locale newLocale = (Locale) lcidLocales.get(lcid);
		
		// Under a Thai locale this code is treated as a miss even when the table has it, so the
		// Thai branch below sets the Thai flags and maps it to "$-41E".
		if( lcid.equals("$-1010409") && LocaleProvider.getLocale().getLanguage().equals("th")) {
			newLocale = null;
		}
		
		if (newLocale == null) {
			// Checked case-insensitively, unlike every other code comparison in this method.
			if (lcid.equalsIgnoreCase("$-F800")) {
				
				throw new LocaleException("$-F800");
			} 
			
			else if (lcid.equalsIgnoreCase("$-F400")) {
				
				throw new LocaleException("$-F400");
			} else if (LocaleProvider.getLocale().getLanguage().equals("ar")) {
				// Each listed Arabic-locale code assigns isSolarCalendar and may set other
				// calendar flags to true. Any other code only clears isSolarCalendar and is not
				// mapped here, so it continues to the later checks.
				boolean isKnownLcid = true;
				if (lcid.equals("$-1170000")) {
					isLunarCalendar = true;
					isArabicCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-2170000")) {
					isLunarCalendar = true;
					isArabicCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-1170401")) {
					isLunarCalendar = true;
					isArabicCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-1020000")) {
					isHijriCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-2020000")) {
					isHijriCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-10C0000")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-20C0000")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-1010000")) {
					isSolarCalendar = false;
				} else if (lcid.equals("$-1010401")) {
					isSolarCalendar = false;
				} else if (lcid.equals("$-1010409")) {
					isSolarCalendar = false;					
				} else if (lcid.equals("$-2010000")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-2010401")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-10A0000")) {
					isJapaneseCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-20A0000")) {
					isJapaneseCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-1090000")) {
					isBuddhistCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-2090000")) {
					isBuddhistCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-10B0000")) {
					isSolarCalendar = false;
				} else if (lcid.equals("$-20B0000")) {
					isSolarCalendar = true;
				}else if (lcid.equals("$-1060000")) {
					isLunarCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-1060401")) {
					isLunarCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-1060409")) {
					isLunarCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-2060000")) {
					isLunarCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-2060401")) {
					isLunarCalendar = true;
					isSolarCalendar = true;
				} else if (lcid.equals("$-1060401")) {
					isLunarCalendar = true;
					isSolarCalendar = false;
				} else if (lcid.equals("$-1000401")) {
					isSolarCalendar = false;
				} else if (lcid.equals("$-2000000")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-2000401")) {
					isSolarCalendar = true;
				} else if (lcid.equals("$-2000409")) {
					isSolarCalendar = true;
				} else {
					isSolarCalendar = false;
					isKnownLcid = false;
				}
				
				// If the table has no "$-401" entry, newLocale stays null and the method ends at
				// the "$-409" fallback.
				if (isKnownLcid) {
					newLocale = (Locale) lcidLocales.get("$-401");
				}
			}
			
			// Reached only under a Thai locale, so it cannot follow a successful Arabic branch.
			// Unmatched codes clear the leap and solar flags but leave isThaiDayFlag as it was.
			if(newLocale == null && LocaleProvider.getLocale().getLanguage().equals("th")) {
				boolean applied = true;
				
				if (lcid.equals("$-101041E")) {
					isThaiLeapFlag = false;
					isThaiSolarFlag = true;
					isThaiDayFlag = false;
				} else if (lcid.equals("$-107041E")) {
					isThaiLeapFlag = true;
					isThaiSolarFlag = true;
					isThaiDayFlag = false;
				} else if (lcid.equals("$-D000409") || lcid.equals("$-D01041E") ||
						   lcid.equals("$-D070000") || lcid.equals("$-D07041E") || 
						   lcid.equals("$-D010000") || lcid.equals("$-D000000")) {
					isThaiLeapFlag = true;
					isThaiSolarFlag = true;
					isThaiDayFlag = true;
				} else if(lcid.equals("$-1010409")) {
					isThaiLeapFlag = false;
					isThaiSolarFlag = false;
					isThaiDayFlag = false;	
				} else if(lcid.equals("$-1070409") || lcid.equals("$-1070000") ) {
					isThaiLeapFlag = true;
					isThaiSolarFlag = false;
					isThaiDayFlag = false;
				} else {
					isThaiLeapFlag = false;
					isThaiSolarFlag = false;
					applied = false;
				}
				
				if (applied) {
					newLocale = (Locale) lcidLocales.get("$-41E");
				}
			}
			
			// The language is tested before applyLcidFlags, so on this path the special flags
			// change only under a "fa" locale.
			if( newLocale == null && 
				LocaleProvider.getLocale().getLanguage().equals("fa") &&
				applyLcidFlags(lcid) ) {			
				newLocale = (Locale)lcidLocales.get("$-429");
			}
			
			// Final fallback, so the method returns null only if the table itself lacks "$-409".
			if(newLocale == null) {
				newLocale = (Locale) lcidLocales.get("$-409");
			}
		} else {
			// Even when the table has an entry, this code is forced to the "$-409" locale with the
			// solar flag set.
			if( lcid.equals("$-2000409") ) {
				newLocale = (Locale)lcidLocales.get("$-409");
				isSolarCalendar = true;
			}  else if( applyLcidFlags(lcid) 
					&& LocaleProvider.getLocale().getLanguage().equals("fa") ) {
				// applyLcidFlags runs before the language test here, so a matching code sets its
				// flags under any locale; only under "fa" is the provider's locale returned
				// instead of the table's.
				return LocaleProvider.getLocale();
			}
		}

		return newLocale;
	}

	/**
	 * Returns true for each listed code and sets a subset of isSpecialLcid, isMonthNameLcid and
	 * isLunisolarLcid to true; it never sets them to false. Unlisted codes return false and change
	 * nothing.
	 */
	private static boolean applyLcidFlags( String lcid ) {
		if( lcid.equals("$-10C0000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-30C0000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-429") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-F800") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;			
		} else if( lcid.equals("$-1010000") ) {
			isSpecialLcid = true;		
			return true;
		} else if( lcid.equals("$-1010429") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-1010409")) {
			// Recognised, but sets no flag.
			return true;
		} else if( lcid.equals("$-3010000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-3010429") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-1020000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-3020000") ) {
			isSpecialLcid = true;
			return true;
		} else if ( lcid.equals("$-10B0000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-30B0000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-1060000") ) {
			isLunisolarLcid = true;
			return true;
		} else if ( lcid.equals("$-1060429") ) {
			isLunisolarLcid = true;
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if( lcid.equals("$-1060409")) {
			isLunisolarLcid = true;
			return true;
		} else if ( lcid.equals("$-3060000") ) {
			isLunisolarLcid = true;
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-3060429") ) {
			isLunisolarLcid = true;
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-3060429") ) {
			isLunisolarLcid = true;
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-1060429") ) {
			isLunisolarLcid= true;
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-1000000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-1000429") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		}  else if ( lcid.equals("$-1000409") ) {
			isSpecialLcid = true;
			return true;
		} else if ( lcid.equals("$-3000000") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		} else if ( lcid.equals("$-3000429") ) {
			isSpecialLcid = true;
			isMonthNameLcid = true;
			return true;
		}  else if ( lcid.equals("$-3000409") ) {
			isSpecialLcid = true;
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads the provider's locale at call time, so the result follows later locale changes.
	 */
	public static DateFormatSymbols getDefaultDateFormatSymbols() {

		Locale locale = LocaleProvider.getLocale();
		return getDateFormatSymbols(locale);
	}

	/**
	 * Returns one shared instance per locale, so a change a caller makes to it is seen by every
	 * later caller for that locale.
	 */
	public static synchronized DateFormatSymbols getDateFormatSymbols( Locale locale ) {

		DateFormatSymbols dfs;
		dfs = (DateFormatSymbols) dateSymbolsCache.get(locale);
		if (dfs == null) {
			dfs = new DateFormatSymbols(locale);
			dateSymbolsCache.put(locale, dfs);
		}
		return dfs;
	}

	/**
	 * Only successful builds are cached; a locale whose table is empty or malformed is rebuilt,
	 * and returns null, on every call.
	 */
	public static synchronized YearTable getYearTable( Locale locale ) {

		YearTable yearTable;
		yearTable = (YearTable) yearTableCache.get(locale);
		if (yearTable == null) {
			yearTable = buildYearTable(locale);
			if (yearTable != null) {
				yearTableCache.put(locale, yearTable);
			}
		}
		return yearTable;
	}

	/**
	 * yearTable holds a count n followed by five runs of n strings: start years, end years, month
	 * names, short month names, day names. For n = 2 the start years are [1..2], end years [3..4],
	 * month names [5..6], short names [7..8] and day names [9..10]. Any parse error, short array
	 * or null yields null.
	 */
	private static YearTable buildYearTable( Locale locale ) {

		try {
			YearTable yearTable = new YearTable();
			String[] table = getDateFormatSymbols(locale).yearTable;

			int count = Integer.parseInt(table[0]);
			// A zero count means the locale has no year table.
			if (count == 0) {
				return null;
			}

			int i = 1;
			yearTable.startYears = new long[count];
			for (int j = i; j < count + i; j++) {
				yearTable.startYears[j - i] = Long.parseLong(table[j]);
			}

			i += count;
			yearTable.endYears = new long[count];
			for (int j = i; j < count + i; j++) {
				yearTable.endYears[j - i] = Long.parseLong(table[j]);
			}

			i += count;
			yearTable.monthNames = new String[count];
			for (int j = i; j < count + i; j++) {
				yearTable.monthNames[j - i] = table[j];
			}

			i += count;
			yearTable.shortMonthNames = new String[count];
			for (int j = i; j < count + i; j++) {
				yearTable.shortMonthNames[j - i] = table[j];
			}

			i += count;
			yearTable.dayNames = new String[count];
			for (int j = i; j < count + i; j++) {
				yearTable.dayNames[j - i] = table[j];
			}
			return yearTable;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Fixed at class load from the provider's locale at that time.
	 */
	public static final boolean isCjkLocale() {
		return isCjkLocale;
	}
}
