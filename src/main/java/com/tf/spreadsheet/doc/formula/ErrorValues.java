package com.tf.spreadsheet.doc.formula;

import com.tf.common.i18n.LocaleProvider;
import com.tf.spreadsheet.doc.Messages;
import com.tf.spreadsheet.doc.format.locale.LocaleElementsFactory;
import java.util.Locale;

/**
 * Error literal texts. The slot order in every table is DIV/0, N/A, NAME, NULL, NUM, REF, VALUE,
 * and code reads them by that index.
 */
public final class ErrorValues {
    public static String divZeroText = "#DIV/0!";
    public static String naText = "#N/A";
    public static String nameText = "#NAME?";
    public static String nullText = "#NULL!";
    public static String numText = "#NUM!";
    public static String refText = "#REF!";
    public static String valueText = "#VALUE!";
    public static final char[][] DEFAULT_CHARS = {new char[]{'#', 'D', 'I', 'V', '/', '0', '!'}, new char[]{'#', 'N', '/', 'A'}, new char[]{'#', 'N', 'A', 'M', 'E', '?'}, new char[]{'#', 'N', 'U', 'L', 'L', '!'}, new char[]{'#', 'N', 'U', 'M', '!'}, new char[]{'#', 'R', 'E', 'F', '!'}, new char[]{'#', 'V', 'A', 'L', 'U', 'E', '!'}};
    /**
     * Replaced by localized texts in the static block when they load; otherwise it stays the same
     * array as DEFAULT_CHARS.
     */
    public static char[][] activeChars = DEFAULT_CHARS;
    public static char[][] descriptionChars = DEFAULT_CHARS;
    private static String divCache = new String(DEFAULT_CHARS[0]);
    private static String naCache = new String(DEFAULT_CHARS[1]);
    private static String nameCache = new String(DEFAULT_CHARS[2]);
    private static String nullCache = new String(DEFAULT_CHARS[3]);
    private static String numCache = new String(DEFAULT_CHARS[4]);
    private static String refCache = new String(DEFAULT_CHARS[5]);
    private static String valueCache = new String(DEFAULT_CHARS[6]);

    static {
        Locale locale = LocaleProvider.getDisplayLocale();
        // These display languages always use the default texts, and no lookup is made.
        if ("en".equals(locale.getLanguage()) || "ko".equals(locale.getLanguage()) || "ja".equals(locale.getLanguage()) || "zh".equals(locale.getLanguage())) {
            activeChars = DEFAULT_CHARS;
        } else {
            try {
                // Locale-specific texts are tried first, then the general elements map.
                String[] strArr = LocaleElementsFactory.forLocale(LocaleProvider.getLocale()).usedFallback.get("ErrorValues");
                if (strArr == null) {
                    strArr = (String[]) LocaleElementsFactory.getElementsMap().get("ErrorValues");
                }
                // A fresh array, so hasLocalizedErrors tells it apart from DEFAULT_CHARS by
                // identity.
                activeChars = new char[7][];
                activeChars[0] = strArr[0].toCharArray();
                activeChars[1] = strArr[1].toCharArray();
                activeChars[2] = strArr[2].toCharArray();
                activeChars[3] = strArr[3].toCharArray();
                activeChars[4] = strArr[4].toCharArray();
                activeChars[5] = strArr[5].toCharArray();
                activeChars[6] = strArr[6].toCharArray();
                divCache = new String(activeChars[0]);
                naCache = new String(activeChars[1]);
                nameCache = new String(activeChars[2]);
                nullCache = new String(activeChars[3]);
                numCache = new String(activeChars[4]);
                refCache = new String(activeChars[5]);
                valueCache = new String(activeChars[6]);
            } catch (Exception e) {
                activeChars = DEFAULT_CHARS;
            }
        }
        // Descriptions come from Messages whatever the locale, in the same slot order.
        descriptionChars = new char[7][];
        descriptionChars[0] = Messages.getString("ID_ERR_DESC_DIV").toCharArray();
        descriptionChars[1] = Messages.getString("ID_ERR_DESC_NA").toCharArray();
        descriptionChars[2] = Messages.getString("ID_ERR_DESC_NAME").toCharArray();
        descriptionChars[3] = Messages.getString("ID_ERR_DESC_NULL").toCharArray();
        descriptionChars[4] = Messages.getString("ID_ERR_DESC_NUM").toCharArray();
        descriptionChars[5] = Messages.getString("ID_ERR_DESC_REF").toCharArray();
        descriptionChars[6] = Messages.getString("ID_ERR_DESC_VALUE").toCharArray();
    }

    public static final boolean hasLocalizedErrors() {
        // Identity comparison: true only when the static block loaded its own array.
        return activeChars != DEFAULT_CHARS;
    }
}
