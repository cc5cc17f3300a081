package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Pattern, color and general-name symbols for one locale. Only the first Locale argument is ever
 * used.
 */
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
		// The secondary and tertiary locales are fetched but their results are dropped.
		LocaleProvider.getSecondaryLocale();
		LocaleProvider.getTertiaryLocale();
		loadLocaleData(locale);
	}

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
		catch(CloneNotSupportedException clonenotsupportedexception)
		{
			throw new InternalError();
		}
	}

	private void loadLocaleData(Locale locale)
	{
		LocaleElements localeelements = LocaleElementsFactory.forLocale(locale);
		// When the factory reports a fallback, the whole default map replaces the locale's data.
		// Otherwise each missing key is still filled from the default map below.
		boolean flag = LocaleElementsFactory.isFallback();
		Map map = new HashMap(35);
		if(flag)
		{
			map.putAll(LocaleElementsFactory.getElementsMap());
		} else
		{
			map.putAll(localeelements.elements);
		}
		String as[][];
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			as = new String[10][];
			as[1] = (String[])map.get("GeneralNames");
			if(as[1] == null)
				as[1] = LocaleElementsFactory.getElementsMap().get("GeneralNames");
			as[2] = (String[])map.get("NumberPatterns");
			if(as[2] == null)
				as[2] = LocaleElementsFactory.getElementsMap().get("NumberPatterns");
			as[7] = (String[])map.get("SpecialPatterns");
			if(as[7] == null)
				as[7] = LocaleElementsFactory.getElementsMap().get("SpecialPatterns");
			as[8] = (String[])map.get("CustomPatterns");
			if(as[8] == null)
				as[8] = LocaleElementsFactory.getElementsMap().get("CustomPatterns");
			as[9] = (String[])map.get("DefaultAccountPatternType");
			if(as[9] == null)
				as[9] = LocaleElementsFactory.getElementsMap().get("DefaultAccountPatternType");
		}
		String as1[] = null;
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			as1 = (String[])map.get("ColorElements");
			if(as1 == null)
				as1 = LocaleElementsFactory.getElementsMap().get("ColorElements");
		}
		synchronized(com.tf.spreadsheet.doc.format.GeneralFormatSymbols.class)
		{
			// The lookup results here are discarded, so m_currencyPatterns is never assigned by
			// this class.
			if((String[])map.get("CurrencyPatterns") == null)
				LocaleElementsFactory.getElementsMap().get("CurrencyPatterns");
		}
		m_general = as[1][0];
		m_numberPatterns = as[2];
		m_specialPatterns = as[7];
		m_customPatterns = as[8];
		// DefaultAccountPatternType needs at least two integer strings: index 0 gives the currency
		// type and index 1 the account type. A shorter array or non-numeric text makes
		// construction throw.
		m_currencyFormatPatternType = Integer.parseInt(as[9][0]);
		m_accountFormatPatternType = Integer.parseInt(as[9][1]);
		m_colors = as1;
	}

	public String m_general;
	public String m_numberPatterns[];
	public String m_customPatterns[];
	private int m_currencyFormatPatternType;
	int m_accountFormatPatternType;
	public String m_colors[];
	public String m_currencyPatterns[];

}
