/*
 * Holds the seven formula error texts, in the order #DIV/0!, #N/A, #NAME?, #NULL!, #NUM!, #REF!,
 * #VALUE!, both as char arrays and as ERROR_* strings. Class initialization picks standard or
 * localized texts from the display language, and it loads matching description texts from
 * Messages. isLocalized reports which choice was made by comparing array identity. ERROR_TEXTS and
 * descriptionChars use the same positions.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Messages;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;
import java.util.Locale;

public final class ErrorValues {
    /**
     * These plain text fields are not changed by the static block, unlike ERROR_TEXTS and the
     * ERROR_* strings.
     */
    public static String divZeroText = "#DIV/0!";
    public static String naText = "#N/A";
    public static String nameText = "#NAME?";
    public static String nullText = "#NULL!";
    public static String numText = "#NUM!";
    public static String refText = "#REF!";
    public static String valueText = "#VALUE!";
    public static final char[][] STANDARD_ERROR_TEXTS = {new char[]{'#', 'D', 'I', 'V', '/', '0', '!'}, new char[]{'#', 'N', '/', 'A'}, new char[]{'#', 'N', 'A', 'M', 'E', '?'}, new char[]{'#', 'N', 'U', 'L', 'L', '!'}, new char[]{'#', 'N', 'U', 'M', '!'}, new char[]{'#', 'R', 'E', 'F', '!'}, new char[]{'#', 'V', 'A', 'L', 'U', 'E', '!'}};
    /**
     * Replaced by localized texts in the static block when they load; otherwise it stays the same
     * array as STANDARD_ERROR_TEXTS.
     */
    public static char[][] ERROR_TEXTS = STANDARD_ERROR_TEXTS;
    /**
     * Starts as the standard texts, but the static block always replaces it with the seven
     * descriptions from Messages.
     */
    public static char[][] descriptionChars = STANDARD_ERROR_TEXTS;
    public static String ERROR_DIV0 = new String(STANDARD_ERROR_TEXTS[0]);
    public static String ERROR_NA = new String(STANDARD_ERROR_TEXTS[1]);
    public static String ERROR_NAME = new String(STANDARD_ERROR_TEXTS[2]);
    public static String ERROR_NULL = new String(STANDARD_ERROR_TEXTS[3]);
    public static String ERROR_NUM = new String(STANDARD_ERROR_TEXTS[4]);
    public static String ERROR_REF = new String(STANDARD_ERROR_TEXTS[5]);
    public static String ERROR_VALUE = new String(STANDARD_ERROR_TEXTS[6]);

    static {
        // The language test uses the display locale, while the localized texts are looked up for
        // LocaleProvider.getLocale().
        Locale locale = LocaleProvider.getDisplayLocale();
        if ("en".equals(locale.getLanguage()) || "ko".equals(locale.getLanguage()) || "ja".equals(locale.getLanguage()) || "zh".equals(locale.getLanguage())) {
            ERROR_TEXTS = STANDARD_ERROR_TEXTS;
        } else {
            try {
                // If the locale has no ErrorValues entry, the default elements map is tried
                // instead.
                String[] strArr = LocaleElementsFactory.forLocale(LocaleProvider.getLocale()).elements.get("ErrorValues");
                if (strArr == null) {
                    strArr = LocaleElementsFactory.getElementsMap().get("ErrorValues");
                }
                // A fresh array, so isLocalized tells it apart from STANDARD_ERROR_TEXTS by
                // identity.
                ERROR_TEXTS = new char[7][];
                // Any failure here, such as a missing entry or fewer than seven texts, reaches the
                // catch before the strings below are rebuilt, so the ERROR_* strings keep the
                // standard texts.
                ERROR_TEXTS[0] = strArr[0].toCharArray();
                ERROR_TEXTS[1] = strArr[1].toCharArray();
                ERROR_TEXTS[2] = strArr[2].toCharArray();
                ERROR_TEXTS[3] = strArr[3].toCharArray();
                ERROR_TEXTS[4] = strArr[4].toCharArray();
                ERROR_TEXTS[5] = strArr[5].toCharArray();
                ERROR_TEXTS[6] = strArr[6].toCharArray();
                ERROR_DIV0 = new String(ERROR_TEXTS[0]);
                ERROR_NA = new String(ERROR_TEXTS[1]);
                ERROR_NAME = new String(ERROR_TEXTS[2]);
                ERROR_NULL = new String(ERROR_TEXTS[3]);
                ERROR_NUM = new String(ERROR_TEXTS[4]);
                ERROR_REF = new String(ERROR_TEXTS[5]);
                ERROR_VALUE = new String(ERROR_TEXTS[6]);
            } catch (Exception e) {
                // Restores identity with STANDARD_ERROR_TEXTS, so isLocalized reports false.
                ERROR_TEXTS = STANDARD_ERROR_TEXTS;
            }
        }
        // Descriptions are loaded for every language, including the four that keep the standard
        // texts.
        descriptionChars = new char[7][];
        descriptionChars[0] = Messages.getString("ID_ERR_DESC_DIV").toCharArray();
        descriptionChars[1] = Messages.getString("ID_ERR_DESC_NA").toCharArray();
        descriptionChars[2] = Messages.getString("ID_ERR_DESC_NAME").toCharArray();
        descriptionChars[3] = Messages.getString("ID_ERR_DESC_NULL").toCharArray();
        descriptionChars[4] = Messages.getString("ID_ERR_DESC_NUM").toCharArray();
        descriptionChars[5] = Messages.getString("ID_ERR_DESC_REF").toCharArray();
        descriptionChars[6] = Messages.getString("ID_ERR_DESC_VALUE").toCharArray();
    }

    public static final boolean isLocalized() {
        return ERROR_TEXTS != STANDARD_ERROR_TEXTS;
    }
}
