/*
 * Converts the single character at start to its symbol-font code through
 * SymbolFontUtils.toSymbolChar, after checking that the arguments point inside the array.
 */
package com.tf.thinkdroid.common.util;

/**
 * Converts a bullet character written in a symbol font to the code it draws with (see SymbolFontUtils).
 */
public final class SymbolFontConverter {

    private SymbolFontConverter() {
    }

    public static boolean isSymbolFont(String fontName) {
        return SymbolFontUtils.isSymbolFont(fontName);
    }

    /** @return the symbol-font code of chars[start] (count is the length of the text given) */
    public static char convert(char[] chars, int start, int count) {
        // A null array, a count of zero or less, or a start outside the array gives 0 instead of
        // throwing; count is not used beyond this check.
        if (chars == null || count <= 0 || start < 0 || start >= chars.length) {
            return 0;
        }
        return SymbolFontUtils.toSymbolChar(chars[start]);
    }
}
