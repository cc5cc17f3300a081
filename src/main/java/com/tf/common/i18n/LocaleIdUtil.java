/*
 * Looks up POI's LocaleID entries by LCID or by language tag. getLocale and getLocaleId do the
 * work, and toLocale, toLocaleId, toLanguageId and toLcid only forward to them. Unknown values
 * give null or -1 rather than throwing.
 */
package com.tf.common.i18n;

import org.apache.poi.util.LocaleID;

import java.util.Locale;

/**
 * Converts between Windows locale ids (LCID, as stored in Office documents) and locales, through
 * Apache POI's table.
 */
public final class LocaleIdUtil {

    private LocaleIdUtil() {
    }

    /** The locale of the id, or null when the id is unknown. */
    public static Locale getLocale(int lcid) {
        LocaleID id = LocaleID.lookupByLcid(lcid);
        // An entry with a null or empty tag counts as unknown, so Locale.forLanguageTag is never
        // given an empty tag.
        if (id == null || id.getLanguageTag() == null || id.getLanguageTag().isEmpty()) {
            return null;
        }
        return Locale.forLanguageTag(id.getLanguageTag());
    }

    public static Locale toLocale(int lcid) {
        return getLocale(lcid);
    }

    /** The id of the locale (language and country, else language alone), or -1 when unknown. */
    public static int getLocaleId(Locale locale) {
        if (locale == null) {
            return -1;
        }
        LocaleID id = LocaleID.lookupByLanguageTag(locale.toLanguageTag());
        // Retries with the bare language only when a country was set; for example, a de-AT that
        // POI lacks falls back to de.
        if (id == null && !locale.getCountry().isEmpty()) {
            id = LocaleID.lookupByLanguageTag(locale.getLanguage());
        }
        // The LCID of whichever entry matched, so a fallback returns the language-only entry's id.
        return id == null ? -1 : id.getLcid();
    }

    public static int toLocaleId(Locale locale) {
        return getLocaleId(locale);
    }

    public static int toLanguageId(Locale locale) {
        // Gives the same id as getLocaleId, country included when POI knows the pair.
        return getLocaleId(locale);
    }

    public static int toLcid(Locale locale) {
        return getLocaleId(locale);
    }
}
