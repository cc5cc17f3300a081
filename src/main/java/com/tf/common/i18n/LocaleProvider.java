/*
 * Keeps one user-chosen locale in a static field and derives every locale query from it, falling
 * back to the JVM default whenever none is set. The getters from getDefaultLocale to
 * getFormatLocale all return the same value as getLocale. The three script-slot getters keep the
 * user locale for the slot whose script class it belongs to and give a fixed locale for the other
 * slots, so a user in ja_JP gets en_US, ja_JP and ar_SA.
 */
package com.tf.common.i18n;

import java.util.Locale;

/**
 * The locales the application works in: the user's locale (settable, the system's by default) and
 * the three script slots of a document's text: primary (Latin), secondary (East Asian) and
 * tertiary (complex scripts).
 */
public final class LocaleProvider {

    public static final Locale SPANISH = new Locale("es");
    public static final Locale PORTUGUESE = new Locale("pt");
    public static final Locale ICELANDIC = new Locale("is");
    public static final Locale BRAZIL = new Locale("pt", "BR");

    /** The complex-script locale used when the user's locale is not one. */
    public static final Locale DEFAULT_OTHER_SCRIPT_LOCALE = new Locale("ar", "SA");

    /**
     * Null until setLocale runs; setLocale(null) makes getLocale follow the JVM default again,
     * read afresh on each call.
     */
    private static Locale locale;

    private LocaleProvider() {
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public static Locale getLocale() {
        // Reading the field once means a setLocale(null) from another thread cannot slip in
        // between the null check and the return.
        Locale l = locale;
        return l != null ? l : Locale.getDefault();
    }

    public static Locale getDefaultLocale() {
        return getLocale();
    }

    public static Locale getCurrentLocale() {
        return getLocale();
    }

    public static Locale getUserLocale() {
        return getLocale();
    }

    public static Locale getResourceLocale() {
        return getLocale();
    }

    public static Locale getDisplayLocale() {
        return getLocale();
    }

    public static Locale getFormatLocale() {
        return getLocale();
    }

    /** The device's locale, whatever the user chose in the application. */
    public static Locale getSystemLocale() {
        return Locale.getDefault();
    }

    public static String getLocaleString() {
        return getLocale().toString();
    }

    public static Locale getPrimaryLocale() {
        Locale l = getLocale();
        // A Latin locale such as fr_FR stays as it is; CJK and complex-script locales fall back to
        // en_US.
        return isAsianLocale(l) || isOtherScriptLocale(l) ? Locale.US : l;
    }

    public static Locale getSecondaryLocale() {
        Locale l = getLocale();
        return isAsianLocale(l) ? l : Locale.KOREA;
    }

    public static Locale getTertiaryLocale() {
        Locale l = getLocale();
        return isOtherScriptLocale(l) ? l : DEFAULT_OTHER_SCRIPT_LOCALE;
    }

    /** Chinese, Japanese and Korean. */
    public static boolean isAsianLocale(Locale l) {
        if (l == null) {
            return false;
        }
        String lang = l.getLanguage();
        // Only the language is compared, so zh_CN, zh_TW and bare zh all match.
        return lang.equals("ko") || lang.equals("ja") || lang.equals("zh");
    }

    public static boolean isEastAsianLocale(Locale l) {
        return isAsianLocale(l);
    }

    /** Complex scripts: right-to-left, Indic and South-East Asian languages. */
    public static boolean isOtherScriptLocale(Locale l) {
        if (l == null) {
            return false;
        }
        String lang = l.getLanguage();
        return isRightToLeft(l) || lang.equals("th") || lang.equals("hi") || lang.equals("ta")
                || lang.equals("bn") || lang.equals("vi") || lang.equals("lo") || lang.equals("km");
    }

    public static boolean isRightToLeft(Locale l) {
        if (l == null) {
            return false;
        }
        String lang = l.getLanguage();
        // Both the old and the current codes for Hebrew and Yiddish are listed, since Java's
        // Locale may report either.
        return lang.equals("ar") || lang.equals("he") || lang.equals("iw") || lang.equals("fa")
                || lang.equals("ur") || lang.equals("yi") || lang.equals("ji");
    }

    public static boolean isRtl(Locale l) {
        return isRightToLeft(l);
    }
}
