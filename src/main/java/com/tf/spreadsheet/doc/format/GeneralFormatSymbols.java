/*
 * Collects general number-format data for one locale: the general name, the number, special and
 * custom pattern lists, the color names and two integer pattern types. Every constructor ends in
 * loadLocaleData. That method builds a working map from the locale's elements or, when the factory
 * reports a fallback, from the default map, and fills any key still missing from the default map.
 * Only the first locale given is used.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class GeneralFormatSymbols
	implements Serializable, Cloneable
{
	private static final Hashtable elementCache = new Hashtable(3);
	private static final Hashtable patternCache = new Hashtable(3);
	private static final Hashtable currencyCache = new Hashtable(3);
	private String m_specialPatterns[];

	public GeneralFormatSymbols()
	{
		Locale locale = LocaleProvider.getDefaultLocale();
		// The results of these two calls are discarded; only the default locale reaches
		// loadLocaleData.
		LocaleProvider.getSecondaryLocale();
		LocaleProvider.getTertiaryLocale();
		loadLocaleData(locale);
	}

	/**
	 * locale1 and locale2 are accepted but not passed on, so this behaves like the one-locale
	 * constructor.
	 */
	public GeneralFormatSymbols(Locale locale, Locale locale1, Locale locale2)
	{
		loadLocaleData(locale);
	}

	public GeneralFormatSymbols(Locale locale)
	{
		loadLocaleData(locale);
	}

	@Override
	public Object clone()
	{
		try
		{
			return (GeneralFormatSymbols)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	private void loadLocaleData(Locale locale)
	{
		LocaleElements localeElements = LocaleElementsFactory.forLocale(locale);
		// The flag is read right after forLocale; when it is set, the locale's own elements are
		// ignored and the whole default map is copied instead.
		boolean flag = LocaleElementsFactory.isFallback();
		Map map = new HashMap(35);
		if(flag)
		{
			map.putAll(LocaleElementsFactory.getElementsMap());
		} else
		{
			map.putAll(localeElements.elements);
		}
		String elements[][];
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			// Only slots 1, 2, 7, 8 and 9 are filled, and only those are read below; the other
			// slots stay null.
			elements = new String[10][];
			elements[1] = (String[])map.get("GeneralNames");
			if(elements[1] == null)
				elements[1] = LocaleElementsFactory.getElementsMap().get("GeneralNames");
			elements[2] = (String[])map.get("NumberPatterns");
			if(elements[2] == null)
				elements[2] = LocaleElementsFactory.getElementsMap().get("NumberPatterns");
			elements[7] = (String[])map.get("SpecialPatterns");
			if(elements[7] == null)
				elements[7] = LocaleElementsFactory.getElementsMap().get("SpecialPatterns");
			elements[8] = (String[])map.get("CustomPatterns");
			if(elements[8] == null)
				elements[8] = LocaleElementsFactory.getElementsMap().get("CustomPatterns");
			// Holds two numeric strings: the first becomes the currency pattern type and the
			// second the account pattern type, so {"1","3"} gives 1 and 3; non-numeric text makes
			// parseInt throw NumberFormatException during construction.
			elements[9] = (String[])map.get("DefaultAccountPatternType");
			if(elements[9] == null)
				elements[9] = LocaleElementsFactory.getElementsMap().get("DefaultAccountPatternType");
		}
		String colorElements[] = null;
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			colorElements = (String[])map.get("ColorElements");
			if(colorElements == null)
				colorElements = LocaleElementsFactory.getElementsMap().get("ColorElements");
		}
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			if((String[])map.get("CurrencyPatterns") == null)
				LocaleElementsFactory.getElementsMap().get("CurrencyPatterns");
		}
		// The general name is only the first GeneralNames entry; an empty array there would throw
		// ArrayIndexOutOfBoundsException here.
		m_general = elements[1][0];
		m_numberPatterns = elements[2];
		m_specialPatterns = elements[7];
		m_customPatterns = elements[8];
		m_currencyFormatPatternType = Integer.parseInt(elements[9][0]);
		m_accountFormatPatternType = Integer.parseInt(elements[9][1]);
		m_colors = colorElements;
	}

	public String m_general;
	public String m_numberPatterns[];
	public String m_customPatterns[];
	private int m_currencyFormatPatternType;
	int m_accountFormatPatternType;
	public String m_colors[];
	public String m_currencyPatterns[];

}
