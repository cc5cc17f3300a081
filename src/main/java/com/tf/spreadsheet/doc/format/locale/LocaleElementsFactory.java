/*
 * Chooses the LocaleElements subclass for a Locale by comparing its language code and, in most
 * branches, its country code, and records in a static flag whether no branch matched. forLocale
 * resets that flag at the start of every call and sets it only when it falls through to a plain
 * LocaleElements built from its default elements, so isFallback describes the most recent
 * forLocale call and is meaningful only after one. getElementsMap works apart from that lookup: it
 * lazily creates one shared LocaleElements and returns that instance's defaultElements map.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;
import java.util.Map;

/**
 * This class try to find the correct LocaleElements for given locale
 * 
 */
public final class LocaleElementsFactory {

    /**
     * Static, so one flag is shared by every caller; each forLocale call overwrites it, false when
     * a listed locale matched and true when the default branch ran.
     */
    static boolean usedFallback;
    /**
     * Created by the first getElementsMap call and reused afterwards; forLocale neither reads nor
     * replaces it.
     */
    private static LocaleElements cachedElements;

    /**
     * Returns the cached instance's own defaultElements field, not a copy, so every caller
     * receives the same map object.
     */
    public static Map<String, String[]> getElementsMap() {
        if (LocaleElementsFactory.cachedElements == null) {
            LocaleElementsFactory.cachedElements = new LocaleElements();
        }
        return LocaleElementsFactory.cachedElements.defaultElements;
    }

    /**
     * Branches are tested top to bottom and the first match wins, so each country-specific test
     * must stay above the language-only test of the same language: moving the de branch above
     * de_CH would give de_CH the plain German class. A language-only branch takes any country, so
     * de_AT gets LocaleElements_de, while a language listed only with countries, such as bg with
     * country US, falls to the default. A null locale throws NullPointerException at the first
     * getLanguage call.
     */
    public static LocaleElements forLocale(final Locale locale) {
        // init
        LocaleElementsFactory.usedFallback = false;

        /*
         * arabic [ar]
         * bulgarian [bg_BG]
         * czech [cs_CZ]
         * danish [da_DK]
         * german [de, de_CH]
         * greek [el_GR]
         * english [en_AU, en_GB, en_SG]
         * spanish [es, es_MX, es_US]
         * finnish [fi_FI]
         * french [fr, fr_BE, fr_CA, fr_CH]
         * croatian [hr_HR]
         * hungarian [hu_HU]
         * icelandic [is]
         * italian [it, it_CH]
         * hebrew [iw]
         * japanese [ja]
         * korean [ko]
         * macedonian [mk_MK]
         * norwegian bokmål [nb_NO]
         * norwegian nynorsk [no_NO]
         * dutch [nl_BE, nl_NL]
         * polish [pl, pl_PL]
         * portuguese [pt_BR, pt_PT]
         * romanian [ro_RO]
         * russian [ru_RU]
         * slovak [sk_SK]
         * swedish [sv_FI, sv_SE]
         * turkish [tr]
         * chinese [zh_CN, zh_TW]
         * persian [fa_IR]
         */
        LocaleElements le = null;
        // Arabic is matched on language alone, so ar with any country, or none, gets this class.
        if ("ar".equals(locale.getLanguage())) {
            le = new LocaleElements_ar();
        } else if ("bg".equals(locale.getLanguage())
                && "BG".equals(locale.getCountry())) {
            le = new LocaleElements_bg_BG();
        } else if ("cs".equals(locale.getLanguage())
                && "CZ".equals(locale.getCountry())) {
            le = new LocaleElements_cs_CZ();
        } else if ("da".equals(locale.getLanguage())
                && "DK".equals(locale.getCountry())) {
            le = new LocaleElements_da_DK();
        } else if ("de".equals(locale.getLanguage())
                && "CH".equals(locale.getCountry())) {
            le = new LocaleElements_de_CH();
        } else if ("de".equals(locale.getLanguage())) {
            le = new LocaleElements_de();
        } else if ("el".equals(locale.getLanguage())
                && "GR".equals(locale.getCountry())) {
            le = new LocaleElements_el_GR();
        } else if ("en".equals(locale.getLanguage())
                && "AU".equals(locale.getCountry())) {
            le = new LocaleElements_en_AU();
        } else if ("en".equals(locale.getLanguage())
                && "GB".equals(locale.getCountry())) {
            le = new LocaleElements_en_GB();
        } else if ("en".equals(locale.getLanguage())
                && "SG".equals(locale.getCountry())) {
            le = new LocaleElements_en_SG();
        } else if ("es".equals(locale.getLanguage())
                && "MX".equals(locale.getCountry())) {
            le = new LocaleElements_es_MX();
        } else if ("es".equals(locale.getLanguage())
                && "US".equals(locale.getCountry())) {
            le = new LocaleElements_es_US();
        } else if ("es".equals(locale.getLanguage())) {
            le = new LocaleElements_es();
        } else if ("fi".equals(locale.getLanguage())
                && "FI".equals(locale.getCountry())) {
            le = new LocaleElements_fi_FI();
        } else if ("fr".equals(locale.getLanguage())
                && "BE".equals(locale.getCountry())) {
            le = new LocaleElements_fr_BE();
        } else if ("fr".equals(locale.getLanguage())
                && "CA".equals(locale.getCountry())) {
            le = new LocaleElements_fr_CA();
        } else if ("fr".equals(locale.getLanguage())
                && "CH".equals(locale.getCountry())) {
            le = new LocaleElements_fr_CH();
        } else if ("fr".equals(locale.getLanguage())) {
            le = new LocaleElements_fr();
        } else if ("hr".equals(locale.getLanguage())
                && "HR".equals(locale.getCountry())) {
            le = new LocaleElements_hr_HR();
        } else if ("hu".equals(locale.getLanguage())
                && "HU".equals(locale.getCountry())) {
            le = new LocaleElements_hu_HU();
        } else if ("is".equals(locale.getLanguage())) {
            le = new LocaleElements_is();
        } else if ("it".equals(locale.getLanguage())
                && "CH".equals(locale.getCountry())) {
            le = new LocaleElements_it_CH();
        } else if ("it".equals(locale.getLanguage())) {
            le = new LocaleElements_it();
        } else if ("iw".equals(locale.getLanguage())) {
            le = new LocaleElements_iw();
        } else if ("ja".equals(locale.getLanguage())) {
            le = new LocaleElements_ja();
        } else if ("ko".equals(locale.getLanguage())) {
            le = new LocaleElements_ko();
        } else if ("mk".equals(locale.getLanguage())
                && "MK".equals(locale.getCountry())) {
            le = new LocaleElements_mk_MK();
        } else if ("nb".equals(locale.getLanguage())
                && "NO".equals(locale.getCountry())) {
            // nb_NO and no_NO are separate branches; nb or no with any other country, or none,
            // gets the default elements.
            le = new LocaleElements_nb_NO();
        } else if ("no".equals(locale.getLanguage())
                && "NO".equals(locale.getCountry())) {
            le = new LocaleElements_no_NO();
        } else if ("nl".equals(locale.getLanguage())
                && "BE".equals(locale.getCountry())) {
            le = new LocaleElements_nl_BE();
        } else if ("nl".equals(locale.getLanguage())
                && "NL".equals(locale.getCountry())) {
            le = new LocaleElements_nl_NL();
        } else if ("pl".equals(locale.getLanguage())
                && "PL".equals(locale.getCountry())) {
            // pl_PL is tested before the language-only pl branch, so only Polish locales with
            // another country or no country get LocaleElements_pl.
            le = new LocaleElements_pl_PL();
        } else if ("pl".equals(locale.getLanguage())) {
            le = new LocaleElements_pl();
        } else if ("pt".equals(locale.getLanguage())
                && "BR".equals(locale.getCountry())) {
            le = new LocaleElements_pt_BR();
        } else if ("pt".equals(locale.getLanguage())
                && "PT".equals(locale.getCountry())) {
            le = new LocaleElements_pt_PT();
        } else if ("ro".equals(locale.getLanguage())
                && "RO".equals(locale.getCountry())) {
            le = new LocaleElements_ro_RO();
        } else if ("ru".equals(locale.getLanguage())
                && "RU".equals(locale.getCountry())) {
            le = new LocaleElements_ru_RU();
        } else if ("sk".equals(locale.getLanguage())
                && "SK".equals(locale.getCountry())) {
            le = new LocaleElements_sk_SK();
        } else if ("sv".equals(locale.getLanguage())
                && "FI".equals(locale.getCountry())) {
            le = new LocaleElements_sv_FI();
        } else if ("sv".equals(locale.getLanguage())
                && "SE".equals(locale.getCountry())) {
            le = new LocaleElements_sv_SE();
        } else if ("tr".equals(locale.getLanguage())) {
            le = new LocaleElements_tr();
        } else if ("zh".equals(locale.getLanguage())
                && "CN".equals(locale.getCountry())) {
            // Chinese needs country CN or TW; zh with any other country or none falls through to
            // the default elements.
            le = new LocaleElements_zh_CN();
        } else if ("zh".equals(locale.getLanguage())
                && "TW".equals(locale.getCountry())) {
            le = new LocaleElements_zh_TW();
        } else if ("fa".equals(locale.getLanguage())
                && "IR".equals(locale.getCountry())) {
            le = new LocaleElements_fa_IR();
        }
        else {
            // Reached for an unlisted language, or for a listed language whose country has no
            // branch when no language-only branch exists for it.
            LocaleElementsFactory.usedFallback = true;

            le = new LocaleElements();

            // The fallback object's elements refer to the same map as its defaultElements, so both
            // fields give the same data.
            le.elements = le.defaultElements;
        }

        return le;
    }

    /**
     * False before any forLocale call, because the static field starts false; afterwards it
     * reflects only the latest call.
     */
    public static boolean isFallback() {
        return LocaleElementsFactory.usedFallback;
    }
}
