/*
 * Maps a font family name to the name used in the current locale's language. The maps come from a
 * static list of per-file name maps, each from language ID to FontName. setFontNameMap adds maps,
 * getFontName translates a family name through the map that contains it, and
 * getFallbackfontChecker reports whether a name is known. getLanguageID caches the ID for the last
 * default Locale seen.
 */
package com.tf.common.font;

import com.tf.common.font.AndroidFontAnalyzer.FontName;
import com.tf.common.util.algo.SparseArray;

import java.util.ArrayList;
import java.util.Locale;

public class AndroidFontMappingTable {
    public static final int ENGLISH_LANGUAGE_ID = 0x0409;
    public static final int FONT_EXIST_CHECK = -1;

    private static ArrayList<SparseArray<FontName>> fontNameList = new ArrayList<SparseArray<FontName>>();
    private static int lastLangID;
    private static Locale lastLocale;

    public static void setFontNameMap(SparseArray<FontName> fontNameMap) {
        if (fontNameMap != null) {
            fontNameList.add(fontNameMap);
        }
    }

    public static int getLanguageID() {
        // Compares Locale objects by reference, so the ID is recomputed whenever getDefault
        // returns a different object. Languages other than ko, zh and ja map to English, 0x0409.
        if (Locale.getDefault() != lastLocale) {
            lastLocale = Locale.getDefault();

            String language = lastLocale.getLanguage();
            lastLangID = AndroidFontMappingTable.ENGLISH_LANGUAGE_ID;
            if (language.equals("ko")) {
                lastLangID = 0x0412; // Korean
            } else if (language.equals("zh")) {
                lastLangID = 0x0804; // Simplified Chinese
            } else if (language.equals("ja")) {
                lastLangID = 0x0411; // Japanese
            }
        }

        return lastLangID;
    }

    public static String getFontName(String origFontName) {
        String macFontName = origFontName;

        int nLangID = getLanguageID();
        int nMacFontList = -1;
        int nMacFontTableSize = fontNameList.size();
        for (int i = 0; i < nMacFontTableSize; i++) {
            SparseArray<FontName> mMapTable = fontNameList.get(i);

            int nLangIDSize = mMapTable.size();

            // break leaves only this inner loop, so the search continues over later maps and the
            // last map containing the name wins.
            for (int nLangIDIdx = 0; nLangIDIdx < nLangIDSize; nLangIDIdx++) {
                FontName fontName = mMapTable.get(mMapTable.keyAt(nLangIDIdx));

                if (macFontName.equalsIgnoreCase(fontName.family)) {
                    nMacFontList = i;
                    break;
                }
            }
        }

        if (nMacFontList != -1) {
            SparseArray<FontName> mMapTable = fontNameList.get(nMacFontList);

            // Example: a map holds English family X and Korean family Y, the locale is ko, and the
            // input is x. The match ignores case, so Y is returned. If the map has no entry for
            // the current language, the input is kept. The English family is used only when that
            // entry's family is null.
            if (mMapTable.get(nLangID) != null) {
                macFontName = mMapTable.get(nLangID).family;
            }

            if (macFontName == null) {
                macFontName = mMapTable.get(ENGLISH_LANGUAGE_ID).family;
            }
        }

        return macFontName;
    }

    public static boolean getFallbackfontChecker(String origFontName) {
        // Becomes false when any map holds a family equal to the name, ignoring case; true means
        // no loaded font has it.
        boolean bIsNeedFallback = true;
        int nMacFontTableSize = fontNameList.size();

        for (int i = 0; i < nMacFontTableSize; i++) {
            SparseArray<FontName> mMapTable = fontNameList.get(i);

            int nLangIDSize = mMapTable.size();

            for (int nLangIDIdx = 0; nLangIDIdx < nLangIDSize; nLangIDIdx++) {
                FontName fontName = mMapTable.get(mMapTable.keyAt(nLangIDIdx));

                if (origFontName.equalsIgnoreCase(fontName.family)) {
                    bIsNeedFallback = false;
                    break;
                }
            }
        }

        return bIsNeedFallback;
    }
}
