/*
 * Keeps one installed manager in a static field; the static methods reach it through get(), which
 * throws when none is installed. Fonts live in a map keyed by lower-cased name. Every access
 * synchronizes on that map, so registrations and lookups from different threads do not interleave.
 * Subclasses may override how family names and default font names are chosen.
 */
package com.tf.common.font;

import com.tf.common.i18n.LocaleProvider;

import java.util.HashMap;
import java.util.Locale;

/**
 * The fonts the application knows: a FontInfo (scripts, family, metrics) per font name, and the
 * default font names of the viewers. The platform installs its manager (setFontManager).
 */
public abstract class FontManager {
    private static FontManager instance;

    private final HashMap<String, FontInfo> fonts = new HashMap<String, FontInfo>();

    public static void setFontManager(FontManager manager) {
        instance = manager;
    }

    public static FontManager getFontManager() {
        return instance;
    }

    private static FontManager get() {
        if (instance == null) {
            throw new IllegalStateException("call FontManager.setFontManager() first");
        }
        return instance;
    }

    /**
     * Lower-casing with Locale.US makes lookups ignore case the same way under every device
     * locale, so "Arial" and "ARIAL" share one entry.
     */
    private static String key(String name) {
        return name == null ? "" : name.toLowerCase(Locale.US);
    }

    /** Registers a font family with the scripts (FontInfo charset bits) it covers. */
    public static void addFontInfo(String familyName, int charsets, int genericFamily) {
        FontManager m = get();
        synchronized (m.fonts) {
            // A later registration of the same name, in any letter case, replaces the earlier one.
            m.fonts.put(key(familyName), new FontInfo(familyName, charsets, genericFamily));
        }
    }

    /**
     * The FontInfo of the font; a font not registered is taken as a Latin font of no particular
     * family, under the name asked for.
     */
    public static FontInfo getFontInfo(String fontName) {
        FontManager m = get();
        synchronized (m.fonts) {
            FontInfo info = m.fonts.get(key(fontName));
            // The fallback FontInfo is built on each call and never stored, so hasFontInfo stays
            // false for that name.
            if (info == null) {
                info = new FontInfo(fontName, FontInfo.ENGLISH, FontInfo.ANY_FAMILY);
            }
            return info;
        }
    }

    public static boolean hasFontInfo(String fontName) {
        FontManager m = get();
        synchronized (m.fonts) {
            return m.fonts.containsKey(key(fontName));
        }
    }

    /** The family name the device shows for the font in the locale's language. */
    public static String getFamilyName(Locale locale, String fontName) {
        return get().getFamilyNameImpl(locale, fontName);
    }

    public static String getDefaultFontNameForShow() {
        return getDefaultFontNameForShow(LocaleProvider.getLocale());
    }

    public static String getDefaultFontNameForShow(Locale locale) {
        return get().getDefaultFontName(locale, false);
    }

    /**
     * Uses LocaleProvider's current locale with calc set, so Latin locales get Calibri instead of
     * Arial.
     */
    public static String getDefaultFontNameForCalc() {
        return get().getDefaultFontName(LocaleProvider.getLocale(), true);
    }

    /**
     * By default the name is returned unchanged, for any locale.
     */
    protected String getFamilyNameImpl(Locale locale, String fontName) {
        return fontName;
    }

    /** The default font of new text of Office documents made in that locale. */
    protected String getDefaultFontName(Locale locale, boolean calc) {
        // A null locale counts as no language and falls to the Latin defaults. ko, ja and zh each
        // get a fixed name, and zh chooses by whether the country is TW or HK.
        String lang = locale == null ? "" : locale.getLanguage();
        if (lang.equals("ko")) {
            return "\ub9d1\uc740 \uace0\ub515";
        } else if (lang.equals("ja")) {
            return "\uff2d\uff33 \uff30\u30b4\u30b7\u30c3\u30af";
        } else if (lang.equals("zh")) {
            return "TW".equals(locale.getCountry()) || "HK".equals(locale.getCountry())
                    ? "\u65b0\u7d30\u660e\u9ad4" : "\u5b8b\u4f53";
        }
        return calc ? "Calibri" : "Arial";
    }
}
