/*
 * Holds, per locale id, the tables of date format patterns read from one resource bundle, and
 * formats the current date with the pattern chosen by a format index. The static block parses
 * every bundle entry with parseFormat when the class loads. formatDate normalizes the locale id,
 * picks a pattern and hands it to FormatUtils together with three locales. getLanguages builds,
 * once, a shared list of LanguageItem objects from the same table keys.
 */
package com.tf.common.dlg;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.i18n.LocaleIdUtil;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ResourceBundleLoader;
import com.tf.common.util.format.FormatUtils;
import com.tf.common.util.format.TFFormatException;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

public class DateFormatShowResource {

    /**
     * Maps a locale id to a parsed table: row 0 holds the group names and each row after that
     * holds the patterns of one group.
     */
    private static HashMap<Integer, String[][]> formats;
    /**
     * Built lazily by getLanguages and then returned as the same shared Vector on every call.
     */
    private static Vector<LanguageItem> languages;
    private static Object lock;

    public DateFormatShowResource() {
    }

    /**
     * Splits on '|' into groups (the bracket keeps the pipe from acting as regex alternation),
     * then splits each group on ';' into a name and a pattern list divided by '&'. For example,
     * "A;x&null|B;y" gives row 0 = [A, B], row 1 = [x, null] and row 2 = [y]. Every group must
     * contain ';', or parts[1] throws ArrayIndexOutOfBoundsException.
     */
    public static String[][] parseFormat(String format) {
        String[] groups = format.split("[|]");
        String[][] ss = new String[groups.length + 1][];
        ss[0] = new String[groups.length];
        for (int i = 0; i < groups.length; i++) {
            String[] parts = groups[i].split(";");
            ss[0][i] = parts[0].trim();
            parts = parts[1].split("&");
            ss[i + 1] = new String[parts.length];
            // A token that reads "null" is left as a null entry, so the array keeps its length and
            // its index positions.
            for (int j = 0; j < parts.length; j++)
                if (!parts[j].trim().equals("null")) {
                    ss[i + 1][j] = parts[j].trim();
                }

        }

        return ss;
    }

    /**
     * Returns the date pattern for the locale and format index applied to the current date, or the
     * raw pattern if formatting throws TFFormatException.
     */
    public static String formatDate(Locale locale, int dateformat) {
        int lcid = LocaleIdUtil.toLcid(locale);
        lcid = normalizeLcid(lcid);

        // The normalized id is looked up here; ids with no table fall back to the table under
        // 1033, the key loaded from the EN_US entry.
        String[][] strs = formats.get(Integer.valueOf(lcid));

        if (strs == null) {
            TFLog
                    .info(Category.COMMON,
                            "존재하지 않은 Locale입니다. 임시로 EN_US Locale의 format을 가져옵니다.");
            strs = formats.get(Integer
                    .valueOf(1033));
        }

        String target;

        // For id 1042, indices 2 and 6 take patterns from the second group (row 2); every other
        // index reads row 1, and an index past its end falls back to entry 0.
        if (lcid == 1042) {
            if (dateformat == 2) {
                target = strs[2][0];
            } else if (dateformat == 6) {
                target = strs[2][1];
            } else {
                if (strs[1].length <= dateformat)
                    target = strs[1][0];
                else {
                    target = strs[1][dateformat];
                }
            }
        } else if (lcid == 1041) {
            // For id 1041, indices 2, 5 and 6 take row 2 entries 0, 1 and 2; for example,
            // dateformat 5 yields strs[2][1].
            if (dateformat == 2) {
                target = strs[2][0];
            } else if (dateformat == 5) {
                target = strs[2][1];
            } else if (dateformat == 6) {
                target = strs[2][2];
            } else {
                if (strs[1].length <= dateformat)
                    target = strs[1][0];
                else {
                    target = strs[1][dateformat];
                }
            }
        } else {
            if (strs[1].length <= dateformat)
                target = strs[1][0];
            else {
                target = strs[1][dateformat];
            }
        }

        // Preparing Locales.
        Date date = new Date();
        try {
            // The given locale always goes to the slot whose number is stored in localeForPatterns
            // below (0 in general, 1 for Asian locales, 2 for other-script locales), and the
            // remaining slots are filled with fixed defaults.
            Locale[] locales = new Locale[3];
            if (LocaleProvider.isAsianLocale(locale)) {
                locales[0] = Locale.US;
                locales[1] = locale;
                locales[2] = LocaleProvider.DEFAULT_OTHER_SCRIPT_LOCALE;
            } else if (LocaleProvider.isOtherScriptLocale(locale)) {
                locales[0] = Locale.US;
                locales[1] = Locale.KOREA;
                locales[2] = locale;
            } else {
                locales[0] = locale;
                locales[1] = Locale.KOREA;
                locales[2] = LocaleProvider.DEFAULT_OTHER_SCRIPT_LOCALE;
            }

            int localeForPatterns = 0;
            if (LocaleProvider.isAsianLocale(locale))
                localeForPatterns = 1;
            else if (LocaleProvider.isOtherScriptLocale(locale))
                localeForPatterns = 2;

            // Format date.
            target = FormatUtils.formatDate(target, date, locales,
                    localeForPatterns);
        } catch (TFFormatException e) {
            TFLog.verboseWithThrowable(Category.COMMON, "", e);
        }

        return target;
    }

    /**
     * Builds the list only once under lock, with one item per table key; the order follows the
     * HashMap's key order, and the constructor of LanguageItem also maps 2066 to 1042.
     */
    public static Vector<LanguageItem> getLanguages() {
        synchronized (lock) {
            if (languages == null) {
                Object[] langKeys = formats.keySet().toArray();
                languages = new Vector<LanguageItem>(langKeys.length);
                for (int i = 0; i < langKeys.length; i++) {
                    languages.add(new LanguageItem(((Integer) langKeys[i])
                            .intValue()));
                }
            }
        }
        return languages;
    }

    /**
     * LCID를 한 지역 코드에서 한 언어의 하나의 measuare string을 사용하도록 통일시켜주는 method.
     * 
     * @param lcid
     *            지역 언어코드의 LCID
     * @return 언어이름에 해당하는 LCID
     */
    public static int normalizeLcid(int lcid) {
        // Both targets, 1042 and 3082, are keys filled by the static block, so a normalized id
        // finds a table.
        if (lcid == 2066) {
            return 1042;
        } else if (lcid == 1034) {
            return 3082;
        }

        return lcid;
    }

    static {
        formats = new HashMap<Integer, String[][]>();
        
        // The bundle is loaded for the locale current at class load time, so the patterns do not
        // follow later locale changes.
        ResourceBundleLoader resource = ResourceBundleLoader.load(
                "com.tf.common.dlg.resources.TFDateAndTimeFormatResource",
                LocaleProvider.getCurrentLocale(), DateFormatShowResource.class.getClassLoader());
        formats.put(Integer.valueOf(1042), parseFormat(resource
                .getString("ID_FORMAT_SHOW_KO_KR")));

        formats.put(Integer.valueOf(3081), parseFormat(resource
                .getString("ID_FORMAT_SHOW_EN_AU")));
        formats.put(Integer.valueOf(2057), parseFormat(resource
                .getString("ID_FORMAT_SHOW_EN_UK")));
        formats.put(Integer.valueOf(1033), parseFormat(resource
                .getString("ID_FORMAT_SHOW_EN_US")));
        formats.put(Integer.valueOf(1041), parseFormat(resource
                .getString("ID_FORMAT_SHOW_JA_JP")));
        formats.put(Integer.valueOf(1045), parseFormat(resource
                .getString("ID_FORMAT_SHOW_PL_PL")));
        formats.put(Integer.valueOf(1046), parseFormat(resource
                .getString("ID_FORMAT_SHOW_PT_BR")));
        formats.put(Integer.valueOf(1055), parseFormat(resource
                .getString("ID_FORMAT_SHOW_TR_TR")));
        formats.put(Integer.valueOf(3082), parseFormat(resource
                .getString("ID_FORMAT_SHOW_ES_ES")));
        formats.put(Integer.valueOf(2058), parseFormat(resource
                .getString("ID_FORMAT_SHOW_ES_MX")));
        formats.put(Integer.valueOf(1040), parseFormat(resource
                .getString("ID_FORMAT_SHOW_IT_IT")));
        formats.put(Integer.valueOf(1036), parseFormat(resource
                .getString("ID_FORMAT_SHOW_FR_FR")));
        formats.put(Integer.valueOf(1031), parseFormat(resource
                .getString("ID_FORMAT_SHOW_DE_DE")));
        formats.put(Integer.valueOf(2052), parseFormat(resource
                .getString("ID_FORMAT_SHOW_ZH_CN")));
        formats.put(Integer.valueOf(1028), parseFormat(resource
                .getString("ID_FORMAT_SHOW_ZH_TW")));
        formats.put(Integer.valueOf(1039), parseFormat(resource
                .getString("ID_FORMAT_SHOW_IS_IS")));
        formats.put(1032, parseFormat(resource
                .getString("ID_FORMAT_SHOW_EL_GR")));
		formats.put(1050, parseFormat(resource
				.getString("ID_FORMAT_SHOW_HR_HR")));
        
        formats.put(2070, parseFormat(resource
                .getString("ID_FORMAT_SHOW_PT_PT")));
        formats.put(1030, parseFormat(resource
                .getString("ID_FORMAT_SHOW_DA_DK")));
        formats.put(18441, parseFormat(resource
                .getString("ID_FORMAT_SHOW_EN_SG")));
        formats.put(2055, parseFormat(resource
                .getString("ID_FORMAT_SHOW_DE_CH")));
        formats.put(3084, parseFormat(resource
                .getString("ID_FORMAT_SHOW_FR_CA")));
        formats.put(2060, parseFormat(resource
                .getString("ID_FORMAT_SHOW_FR_BE")));
        formats.put(4108, parseFormat(resource
                .getString("ID_FORMAT_SHOW_FR_CH")));
        formats.put(2064, parseFormat(resource
                .getString("ID_FORMAT_SHOW_IT_CH")));
        formats.put(21514, parseFormat(resource
                .getString("ID_FORMAT_SHOW_ES_US")));
        formats.put(1049, parseFormat(resource
                .getString("ID_FORMAT_SHOW_RU_RU")));
        formats.put(1035, parseFormat(resource
                .getString("ID_FORMAT_SHOW_FI_FI")));
        formats.put(1043, parseFormat(resource
                .getString("ID_FORMAT_SHOW_NL_NL")));
        formats.put(2067, parseFormat(resource
                .getString("ID_FORMAT_SHOW_NL_BE")));
        formats.put(1053, parseFormat(resource
                .getString("ID_FORMAT_SHOW_SV_SE")));
        formats.put(2077, parseFormat(resource
                .getString("ID_FORMAT_SHOW_SV_FI")));
        formats.put(1044, parseFormat(resource
                .getString("ID_FORMAT_SHOW_NB_NO")));
        formats.put(1038, parseFormat(resource
                .getString("ID_FORMAT_SHOW_HU_HU")));
        formats.put(1029, parseFormat(resource
                .getString("ID_FORMAT_SHOW_CS_CZ")));
        
        // lock is assigned only after every table is loaded; class initialization finishes before
        // another thread can run getLanguages, so the lock is in place by then.
        lock = new Object();
    }

}
