package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.format.locale.LocaleElements;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Number and currency symbols for a locale. The grouping separator and zero digit are static, so
 * every instance shares them.
 */
public final class DecimalFormatSymbols
	implements Serializable, Cloneable
{
    public static final Hashtable localeCache = new Hashtable(3);
    public String currencySymbol;
    /**
     * Synchronized on the class, like the static getters, so readers see the flag and both static
     * characters under the same lock.
     */
    private static synchronized boolean isInitialized() {
        return initialized;
    }

    private static char groupingSeparator;
    private static char zeroDigit;
    private static boolean initialized = false;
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


    @Override
    public final Object clone()
    {
        try
        {
            return (DecimalFormatSymbols)super.clone();
        }
        catch(CloneNotSupportedException clonenotsupportedexception)
        {
            throw new InternalError();
        }
    }

    private void loadSymbols(Locale locale)
    {
        String as[][];
        // The element lookups run under the class lock. The static fields below are assigned under
        // the same lock, taken again.
        synchronized(com.tf.spreadsheet.doc.format.DecimalFormatSymbols.class)
        {
            as = new String[2][];
            LocaleElements localeelements = LocaleElementsFactory.forLocale(locale);
            if(localeelements.elements != null)
            {
                as[0] = localeelements.elements.get("NumberElements");
            }
            if(as[0] == null)
                as[0] = LocaleElementsFactory.getElementsMap().get("NumberElements");
            if(localeelements.elements != null)
            {
                as[1] = localeelements.elements.get("CurrencyElements");
            }
            if(as[1] == null)
                as[1] = LocaleElementsFactory.getElementsMap().get("CurrencyElements");
        }
        String as1[] = as[0];
        String as2[] = as[1];
        // The flag starts false and is set by the first construction, so only that construction
        // sets the shared zero digit and grouping separator.
        synchronized(com.tf.spreadsheet.doc.format.DecimalFormatSymbols.class)
        {
            if(!isInitialized())
            {
                zeroDigit = as1[0].charAt(0);
                groupingSeparator = as1[1].charAt(0);
                initialized = true;
            }
        }
        currencySymbol = as2[0];
        // The second currency entry must parse as a short, or construction throws
        // NumberFormatException.
        fractionDigitCount = Short.parseShort(as2[1]);
        // Only the exact string "t" puts the symbol at the head; any other value, including "T",
        // counts as false.
        currencySymbolAtHeadPosition = as2[2].equals("t");
    }
}
