/*
 * Loads, when the class initializes, the date format tables used for writing, keyed by locale id,
 * and ordinal month name arrays for four locale ids, all read from the same resource bundle that
 * DateFormatShowResource reads. The tables are parsed with DateFormatShowResource.parseFormat, so
 * they share its layout, and calling it also triggers that class's own static loading.
 * getOrdinalMonthNames is the lookup this class offers.
 */
package com.tf.common.dlg;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.ResourceBundleLoader;

import java.util.HashMap;

public class DateFormatWriteResource {

    /**
     * Locale id to parsed table: row 0 holds the group names and each row after that holds the
     * patterns of one group.
     */
    private static HashMap<Integer, String[][]> formats;
    /**
     * Locale id to the string array read for that id's ordinal month names; only 1032, 1045, 1049
     * and 1029 are filled.
     */
    private static HashMap<Integer, String[]> ordinalMonthNames;
    private static Object lock;

    public DateFormatWriteResource() {
    }

    /**
     * 지정된 Ordinal Month Name의 String[] value들을 return.
     */
    public static String[] getOrdinalMonthNames(int lcid) {
        // The int is boxed to an Integer key, and HashMap.get returns null for any id not loaded
        // below, so callers get null for all other locales.
        return ordinalMonthNames.get(lcid);
    }

    static {
        formats = new HashMap<Integer, String[][]>();
        ordinalMonthNames = new HashMap<Integer, String[]>();

        // Loaded once with the locale current at class initialization, so later locale changes do
        // not reload these tables.
        ResourceBundleLoader resource = ResourceBundleLoader.load(
                "com.tf.common.dlg.resources.TFDateAndTimeFormatResource",
                LocaleProvider.getCurrentLocale(), DateFormatWriteResource.class.getClassLoader());
        // Each entry must keep the name;pattern&pattern|... layout that parseFormat requires, or
        // class initialization fails while it parses.
        formats.put(Integer.valueOf(1033), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_EN_US")));
        formats.put(Integer.valueOf(3081), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_EN_AU")));
        formats.put(Integer.valueOf(2057), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_EN_GB")));
        formats.put(Integer.valueOf(18441), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_EN_SG")));
        
        formats.put(Integer.valueOf(1042), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_KO_KR")));
        formats.put(Integer.valueOf(2052), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_ZH_CN")));
        formats.put(Integer.valueOf(1028), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_ZH_TW")));
        formats.put(Integer.valueOf(1041), DateFormatShowResource
                .parseFormat(resource.getString("ID_FORMAT_WRITE_JA_JP")));
        
        formats.put(1031, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_DE_DE")));
        formats.put(2055, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_DE_CH")));
        
        formats.put(1036, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_FR_FR")));
        formats.put(3084, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_FR_CA")));
        formats.put(2060, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_FR_BE")));
        formats.put(4108, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_FR_CH")));
        
        formats.put(1040, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_IT_IT")));
        formats.put(2064, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_IT_CH")));
        
        // ES_ES is stored under 1034 here, while the show table stores ES_ES under 3082 and
        // normalizeLcid maps 1034 to it, so lookups in this map need the un-normalized id.
        formats.put(1034, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_ES_ES")));
        formats.put(2058, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_ES_MX")));
        formats.put(21514, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_ES_US")));
        
        formats.put(2070, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_PT_PT")));
        formats.put(1046, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_PT_BR")));
        formats.put(1049, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_RU_RU")));
        
        formats.put(1035, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_FI_FI")));
        
        formats.put(1030, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_DA_DK")));
        
        formats.put(1043, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_NL_NL")));
        formats.put(2067, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_NL_BE")));
        
        formats.put(1053, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_SV_SE")));
        formats.put(2077, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_SV_FI")));
        
        formats.put(1045, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_PL_PL")));
        
        formats.put(1039, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_IS_IS")));
        
        formats.put(1055, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_TR_TR")));
        
        formats.put(1032, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_EL_GR")));
        
        formats.put(1044, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_NB_NO")));
        
        formats.put(1038, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_HU_HU")));
        
        formats.put(1029, DateFormatShowResource.parseFormat(resource
                .getString("ID_FORMAT_WRITE_CS_CZ")));
        
        // These entries are read as string arrays with getStringArray, not parsed like the format
        // tables.
        ordinalMonthNames.put(Integer.valueOf(1032), resource
                .getStringArray("ID_ORDINAL_MONTHNAME_EL_GR"));
        ordinalMonthNames.put(Integer.valueOf(1045), resource
                .getStringArray("ID_ORDINAL_MONTHNAME_PL_PL"));
        ordinalMonthNames.put(Integer.valueOf(1049), resource
                .getStringArray("ID_ORDINAL_MONTHNAME_RU_RU"));
        ordinalMonthNames.put(Integer.valueOf(1029), resource
                .getStringArray("ID_ORDINAL_MONTHNAME_CS_CZ"));
        
        lock = new Object();
    }

}
