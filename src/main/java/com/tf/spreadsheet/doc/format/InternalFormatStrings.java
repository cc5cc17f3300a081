/*
 * Loads the built-in format strings for the current locale from a resource bundle and caches each
 * loaded array by Locale, so later instances for the same locale share one array.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ResourceBundleLoader;

import java.util.Hashtable;
import java.util.Locale;

public class InternalFormatStrings {

    public String[] formatStrings;
    
    private static final Hashtable formatCache = new Hashtable(3);
    
    public InternalFormatStrings() {
        loadFormatStrings(LocaleProvider.getLocale());
    }
    
    private void loadFormatStrings(Locale locale) {
        // Lookup and fill happen under one class-wide lock, so two threads cannot both load the
        // same locale.
        synchronized(InternalFormatStrings.class) {
            formatStrings = (String[])formatCache.get(locale);
            if (formatStrings == null) {
                final ResourceBundleLoader bundleLoader = ResourceBundleLoader.
                        getBundle("com.tf.spreadsheet.doc.format.locale.InternalFormat", locale, 
                                getClass().getClassLoader());
                // The bundle gives its count first; with a count of 3, the keys read are
                // formatString0 to formatString2.
                int count = Integer.parseInt(bundleLoader.getString("formatStringCount"));
                
                String[] result = new String[count];
                for (int i = 0; i < count; i++) {
                    result[i] = bundleLoader.getString("formatString" + i);
                }
                formatStrings = result;
                formatCache.put(locale, formatStrings);
            }
        }
    }
}
