/*
 * Picks one integer from a fixed table using the current locale and the auto-recovery mode.
 * resolveCode reads the locale from LocaleProvider and turns it into a short code. It finds that
 * code's position in localeCodes to choose a row of primaryTable, then asks AutoRecoverySettings
 * which of the row's five columns to return. Nothing is cached, so each call reflects the locale
 * and settings current at that moment.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.AutoRecoverySettings;
import java.util.Locale;

public final class LocaleFormats {
    /**
     * Position in this array is the row number in each table below, which hold one five-column row
     * per entry, 18 in all.
     */
    private static final String[] localeCodes  = {
            "en", "ko", "ja", "zh_CN", "zh_TW", "pt_BR", "it", "tr",
            "en_GB", "en_AU", "pl", "is", "es", "es_MX", "fr", "iw_IL",
            "ar_SA", "de"
    };

    private static final int[][] primaryTable   = {
        {10,10,10,10,10}, {11,11,11,11,11}, {11,11,11,11,11}, {12,12,12,12,12}, {12,12,12,12,12}, {10,10,10,10,10}, 
        {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, 
        {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}, {10,10,10,10,10}
    };

    /**
     * Same layout as primaryTable: one row per localeCodes entry, five columns each.
     */
    private static final int[][] secondaryTable = {
        {16,16,15,16,17}, {23,23,14,14,17}, {17,17,16,16,16}, {23,23,23,23,17}, {25,25,25,25,17}, {16,16,15,16,17}, 
        {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, 
        {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}
    };

    /**
     * Same layout as primaryTable: one row per localeCodes entry, five columns each.
     */
    private static final int[][] tertiaryTable = {
        {16,16,15,15,17}, {21,21,14,14,17}, {17,17,16,16,17}, {23,23,23,23,17}, {25,25,25,25,17}, {16,16,15,16,17}, 
        {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, 
        {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}, {16,16,15,16,17}
    };

    public static final int resolveCode() {
        int localeIndex = 0;
        Locale locale = LocaleProvider.getLocale();
        String localeCode;

        // Branches are tested top to bottom and the first match wins. Korean, Japanese, Italian
        // and the other language-only tests match any country of that language. The two Chinese
        // codes need both language and country, so Chinese with any other country falls through to
        // the last branch.
        if (locale.getLanguage().equals(Locale.KOREAN.getLanguage())) {
            localeCode = "ko";

        } else if(locale.getLanguage().equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            localeCode = "zh_CN";

        } else if(locale.getLanguage().equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                && locale.getCountry().equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
            localeCode = "zh_TW";

        } else if(locale.getLanguage().equals(Locale.JAPANESE.getLanguage())) {
            localeCode = "ja";

        } else if(locale.getLanguage().equals("pt") && locale.getCountry().equals("BR")) {
            localeCode = "pt_BR";

        } else if(locale.getLanguage().equals(Locale.ITALY.getLanguage())) {
            localeCode = "it";

        } else if(locale.getLanguage().equals("tr")) {
            localeCode = "tr";

        } else if(locale.getLanguage().equals("en") && locale.getCountry().equals("GB")) {
            localeCode = "uk";

        } else if(locale.getLanguage().equals("en") && locale.getCountry().equals("AU")) {
            localeCode = "au";

        } else if(locale.getLanguage().equals("pl")) {
            localeCode = "pl";

        } else if(locale.getLanguage().equals("is")) {
            localeCode = "is";

        } else if(locale.getLanguage().equals("es")) {
            localeCode = "es";

        } else if(locale.getLanguage().equals("es") && locale.getCountry().equals("MX")) {
            localeCode = "es_MX";

        } else if(locale.getLanguage().equals("fr")) {
            localeCode = "fr";

        } else if(locale.getLanguage().equals("iw") && locale.getCountry().equals("IL")) {
            localeCode = "iw_IL";

        } else if(locale.getLanguage().equals("ar") && locale.getCountry().equals("SA")) {
            localeCode = "ar_SA";

        } else if(locale.getLanguage().equals("de")) {
            localeCode = "de";

        } else {
            localeCode = "EN";
        }

        // Linear search for the code, and a code with no equal entry leaves localeIndex at 0, the
        // first row. For example, "ko" is entry 1, so a Korean locale reads primaryTable row 1.
        for (int i = 0; i < localeCodes.length; i++) {
            if (localeCode.equals(localeCodes[i])) {
                localeIndex = i;
                break;
            }
        }

        int[] row = primaryTable[localeIndex];
        int secondaryIndex = 0;
        // Mode 1 picks column 0 or 1 according to isStandardMode. Any other mode picks column 3 or
        // 4 for the two alternate modes, checked in that order, and column 2 when neither holds.
        if (AutoRecoverySettings.getMode() == 1) {
            if (AutoRecoverySettings.isStandardMode()) {
                secondaryIndex = 0;
            } else {
                secondaryIndex = 1;
            }

        } else {
            if (AutoRecoverySettings.isFirstAlternateMode()) {
                secondaryIndex = 3;
            } else if (AutoRecoverySettings.isSecondAlternateMode()) {
                secondaryIndex = 4;
            } else {
                secondaryIndex = 2;
            }
        }
        // Example: a Korean locale gives the row {11,11,11,11,11}, so the result is 11 whichever
        // column is chosen.
        return row[secondaryIndex];
    }
}
