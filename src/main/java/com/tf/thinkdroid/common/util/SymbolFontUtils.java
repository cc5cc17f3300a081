/*
 * Recognises symbol font names and moves characters into the private-use block those fonts draw
 * from. toSymbolChars applies toSymbolChar to a range of a copy, clamped to the array, so callers'
 * text stays unchanged.
 */
package com.tf.thinkdroid.common.util;

import java.util.Locale;

/**
 * Symbol fonts (Symbol, Wingdings, Webdings...) keep their glyphs in the private-use block
 * U+F000..U+F0FF; text typed in them uses the plain codes 0x20..0xFF, which are moved there to draw.
 */
public final class SymbolFontUtils {

    private SymbolFontUtils() {
    }

    /** @return true for a symbol font name (case ignored) */
    public static boolean isSymbolFont(String fontName) {
        if (fontName == null) {
            return false;
        }
        // Trimmed and lowercased first, so " Wingdings 3 " matches through the "wingdings" prefix;
        // every other name must match exactly.
        String name = fontName.trim().toLowerCase(Locale.ROOT);
        return name.equals("symbol") || name.startsWith("wingdings") || name.equals("webdings")
                || name.equals("mt extra") || name.equals("marlett") || name.equals("monotype sorts")
                || name.equals("zapfdingbats") || name.equals("zapf dingbats");
    }

    /** @return the symbol-font code of a character (0x20..0xFF moved to U+F020..U+F0FF; others kept) */
    public static char toSymbolChar(char ch) {
        // Setting the high bits moves the code up: 'A' (0x41) becomes 0xF041. An already moved
        // 0xF041 lies outside the range and is kept, so converting twice changes nothing.
        return (ch >= 0x20 && ch <= 0xFF) ? (char) (ch | 0xF000) : ch;
    }

    /**
     * @return a copy of the characters in which [start, start + count) are moved to the symbol
     * font's codes
     */
    public static char[] toSymbolChars(char[] chars, int start, int count) {
        char[] out = chars.clone();
        // The range is clamped to the array: start -2 with count 5 converts indexes 0 to 2, and a
        // range past the end stops at the last element.
        int end = Math.min(chars.length, start + count);
        for (int i = Math.max(0, start); i < end; i++) {
            out[i] = toSymbolChar(chars[i]);
        }
        return out;
    }
}
