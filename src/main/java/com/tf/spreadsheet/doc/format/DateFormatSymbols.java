/*
 * Holds the locale-specific names and single-character markers used to read and write spreadsheet
 * date and time formats. Either constructor settles on a locale, using LocaleProvider's default
 * when none is given, and hands it to loadLocaleData. That method fills every array and separator
 * once from LocaleElementsFactory, and nothing inside this class changes them afterward. The final
 * getters then pick single characters out of the DateElements array by fixed position, so that
 * array's order is the contract between the locale data and the callers.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

public class DateFormatSymbols implements Serializable
{

	private static Hashtable localeCache;
	char charSeperator;
	/**
	 * First character of the dateSeperator entry, loaded separately; getDateSeparator does not
	 * read it and takes DateElements slot 3 instead.
	 */
	char dateSeperator;
	public String eras[];
	public String months[];
	String shortMonths[];
	String shortestMonths[];
	String weekdays[];
	String shortWeekdays[];
	String ampms[];
	String aps[];
	String defaultDates[];
	public String dateFormatStrings[];
	String timeFormatStrings[];
	/**
	 * Positional markers read by the getters: 0 year, 1 month, 2 day, 3 date separator, 4 hour, 5
	 * minute, 6 second, 7 time separator; each getter keeps only the first character of its entry.
	 */
	String dateElements[];
	String yearTable[];

	/**
	 * The nulls are only a starting state, and loadLocaleData overwrites every one of them for the
	 * default locale.
	 */
	public DateFormatSymbols()
	{
		eras = null;
		months = null;
		shortMonths = null;
		shortestMonths = null;
		weekdays = null;
		shortWeekdays = null;
		ampms = null;
		aps = null;
		defaultDates = null;
		dateFormatStrings = null;
		timeFormatStrings = null;
		dateElements = null;
		yearTable = null;
		loadLocaleData(LocaleProvider.getDefaultLocale());
	}

	/**
	 * Same as the default constructor, but the caller's locale is passed unchanged to
	 * LocaleElementsFactory.forLocale.
	 */
	public DateFormatSymbols(Locale locale)
	{
		eras = null;
		months = null;
		shortMonths = null;
		shortestMonths = null;
		weekdays = null;
		shortWeekdays = null;
		ampms = null;
		aps = null;
		defaultDates = null;
		dateFormatStrings = null;
		timeFormatStrings = null;
		dateElements = null;
		yearTable = null;
		loadLocaleData(locale);
	}

	// Each entry is taken from the locale's elements, falling back to the default elements when missing.
	private void loadLocaleData(Locale locale)
	{
		LocaleElements localeelements = LocaleElementsFactory.forLocale(locale);
		// The separator is a single char, so only the first character of the entry's first string
		// is kept; an entry {"-"} yields '-'.
		if(localeelements.elements.get("charSeparator") == null)
			charSeperator = LocaleElementsFactory.getElementsMap().get("charSeparator")[0].charAt(0);
		else
			charSeperator = localeelements.elements.get("charSeparator")[0].charAt(0);
		
		eras = localeelements.elements.get("Eras");
		if(eras == null)
			eras = LocaleElementsFactory.getElementsMap().get("Eras");
		months = localeelements.elements.get("MonthNames");
		if(months == null)
			months = LocaleElementsFactory.getElementsMap().get("MonthNames");
		shortMonths = localeelements.elements.get("MonthAbbreviations");
		if(shortMonths == null)
			shortMonths = LocaleElementsFactory.getElementsMap().get("MonthAbbreviations");
		shortestMonths = localeelements.elements.get("ShortestMonthNames");
		if(shortestMonths == null)
			shortestMonths = LocaleElementsFactory.getElementsMap().get("ShortestMonthNames");
		weekdays = localeelements.elements.get("DayNames");
		if(weekdays == null)
			weekdays = LocaleElementsFactory.getElementsMap().get("DayNames");
		shortWeekdays = localeelements.elements.get("DayAbbreviations");
		if(shortWeekdays == null)
			shortWeekdays = LocaleElementsFactory.getElementsMap().get("DayAbbreviations");
		ampms = localeelements.elements.get("AmPmMarkers");
		if(ampms == null)
			ampms = LocaleElementsFactory.getElementsMap().get("AmPmMarkers");
		aps = localeelements.elements.get("APMarkers");
		if(aps == null)
			aps = LocaleElementsFactory.getElementsMap().get("APMarkers");
		dateFormatStrings = localeelements.elements.get("DatePatterns");
		if(dateFormatStrings == null)
			dateFormatStrings = LocaleElementsFactory.getElementsMap().get("dateFormatStrings");
		timeFormatStrings = localeelements.elements.get("TimePatterns");
		if(timeFormatStrings == null)
			timeFormatStrings = LocaleElementsFactory.getElementsMap().get("timeFormatStrings");
		defaultDates = localeelements.elements.get("DefaultDatePatterns");
		if(defaultDates == null)
			defaultDates = LocaleElementsFactory.getElementsMap().get("DefaultDatePatterns");
		yearTable = localeelements.elements.get("YearTables");
		if(yearTable == null)
			yearTable = LocaleElementsFactory.getElementsMap().get("YearTables");
		if(localeelements.elements.get("dateSeperator") == null)
			dateSeperator = LocaleElementsFactory.getElementsMap().get("dateSeperator")[0].charAt(0);
		else
			dateSeperator = localeelements.elements.get("dateSeperator")[0].charAt(0);
		dateElements = localeelements.elements.get("DateElements");
		if(dateElements == null)
			dateElements = LocaleElementsFactory.getElementsMap().get("DateElements");
	}

	/**
	 * An empty first string, or a DateElements array shorter than eight entries, makes these
	 * getters throw when they are called rather than during construction.
	 */
	public final char getYearChar()
	{
		return dateElements[0].charAt(0);
	}

	public final char getMonthChar()
	{
		return dateElements[1].charAt(0);
	}

	public final char getDayChar()
	{
		return dateElements[2].charAt(0);
	}

	public final char getDateSeparator()
	{
		// Reads slot 3 of DateElements, not the dateSeperator field, so the two can differ if the
		// locale data disagrees.
		return dateElements[3].charAt(0);
	}

	public final char getHourChar()
	{
		return dateElements[4].charAt(0);
	}

	public final char getMinuteChar()
	{
		return dateElements[5].charAt(0);
	}

	public final char getSecondChar()
	{
		return dateElements[6].charAt(0);
	}

	public final char getTimeSeparator()
	{
		return dateElements[7].charAt(0);
	}

	static 
	{
		localeCache = new Hashtable(3);
	}
}
