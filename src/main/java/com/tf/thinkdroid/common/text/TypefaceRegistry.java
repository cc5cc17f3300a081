/*
 * One static map is shared by the whole process. Both methods are synchronized on the class, so
 * registration and lookup may come from any thread.
 */
package com.tf.thinkdroid.common.text;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Locale;

/**
 * The typefaces of the fonts the app has (bundled and downloaded), by family name (case
 * ignored). A registration marked inactive is kept out of lookups.
 */
public final class TypefaceRegistry {
    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private TypefaceRegistry() {
    }

    private static String key(String familyName) {
        // Locale.US keeps the key the same on every device; a Turkish locale, for instance, would
        // lowercase "I" differently.
        return familyName.toLowerCase(Locale.US);
    }

    /**
     * @param active false to withdraw the family
     */
    public static synchronized void register(String familyName, Typeface typeface, boolean active) {
        // A null name is ignored rather than thrown on.
        if (familyName == null) {
            return;
        }
        // Registering a null typeface also withdraws the family, so register("Serif", null, true)
        // removes any earlier entry.
        if (active && typeface != null) {
            typefaces.put(key(familyName), typeface);
        } else {
            typefaces.remove(key(familyName));
        }
    }

    /** @return the family's typeface, or null when the app has no such font */
    public static synchronized Typeface getTypeface(String familyName) {
        return familyName == null ? null : typefaces.get(key(familyName));
    }
}
