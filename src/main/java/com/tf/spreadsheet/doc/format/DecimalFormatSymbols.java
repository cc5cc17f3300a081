/*
 * Resolves a locale's number and currency symbols from LocaleElementsFactory, preferring the
 * locale's own entries and falling back to the default map. The currency symbol, fraction-digit
 * count and symbol placement belong to each instance. The zero digit and grouping separator are
 * static and are fixed by whichever instance is built first, and the static getters read them
 * under the class lock. Construction order therefore decides the shared symbols for every later
 * caller.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

public final class DecimalFormatSymbols
	implements Serializable, Cloneable
{
    public static final Hashtable localeCache = new Hashtable(3);
    public String currencySymbol;
    /**
     * Synchronized on the class like the block in loadSymbols that sets the static symbols, so a
     * reader sees the flag and both symbols consistently.
     */
    private static synchronized boolean isInitialized() {
        return initialized;
    }

    private static char groupingSeparator;
    private static char zeroDigit;
    private static boolean initialized = false;
    /**
     * Parsed from the second CurrencyElements entry, so "2" gives 2 fraction digits; non-numeric
     * text makes construction throw NumberFormatException.
     */
    private short fractionDigitCount;
    private boolean currencySymbolAtHeadPosition;

    public DecimalFormatSymbols()
    {
        loadSymbols(LocaleProvider.getDefaultLocale());
    }

    public DecimalFormatSymbols(Locale locale)
    {
        loadSymbols(locale);
    }

    public static synchronized char getGroupingSeparator() {
        return groupingSeparator;
    }

    public static synchronized char getZeroDigit() {
        return zeroDigit;
    }


    /**
     * Object.clone copies the String, short and boolean fields, while the static symbols are
     * shared by all instances anyway; InternalError is reachable only if Cloneable were removed
     * from the class.
     */
    @Override
    public final Object clone()
    {
        try
        {
            return (DecimalFormatSymbols)super.clone();
        }
        catch(CloneNotSupportedException e)
        {
            throw new InternalError();
        }
    }

    private void loadSymbols(Locale locale)
    {
        String elements[][];
        // The element lookups run under the class lock. The static fields below are assigned under
        // the same lock, taken again.
        synchronized(com.tf.spreadsheet.doc.format.DecimalFormatSymbols.class)
        {
            elements = new String[2][];
            LocaleElements localeElements = LocaleElementsFactory.forLocale(locale);
            // The locale's element map may be null, and then both lookups go straight to the
            // default map.
            if(localeElements.elements != null)
            {
                elements[0] = localeElements.elements.get("NumberElements");
            }
            if(elements[0] == null)
                elements[0] = LocaleElementsFactory.getElementsMap().get("NumberElements");
            if(localeElements.elements != null)
            {
                elements[1] = localeElements.elements.get("CurrencyElements");
            }
            if(elements[1] == null)
                elements[1] = LocaleElementsFactory.getElementsMap().get("CurrencyElements");
        }
        String numberElements[] = elements[0];
        String currencyElements[] = elements[1];
        // The flag starts false and is set by the first construction, so only that construction
        // sets the shared zero digit and grouping separator.
        synchronized(com.tf.spreadsheet.doc.format.DecimalFormatSymbols.class)
        {
            if(!isInitialized())
            {
                // NumberElements is positional: index 0 holds the zero digit and index 1 the
                // grouping separator, each reduced to its first character.
                zeroDigit = numberElements[0].charAt(0);
                groupingSeparator = numberElements[1].charAt(0);
                initialized = true;
            }
        }
        currencySymbol = currencyElements[0];
        fractionDigitCount = Short.parseShort(currencyElements[1]);
        // Only the exact string "t" gives true; CurrencyElements {"$","2","t"} yields symbol "$",
        // 2 digits and head position true, while any other third entry gives false.
        currencySymbolAtHeadPosition = currencyElements[2].equals("t");
    }
}
