/*
 * Thin forwarders to SymbolFontUtils: isSymbolFont matches names the same way, and mapChars
 * returns toSymbolChars's converted copy, leaving the input array untouched.
 */
package com.tf.thinkdroid.common.util;

/**
 * Script helpers of the chart renderer: symbol fonts and their character mapping.
 */
public final class ScriptUtil {

    private ScriptUtil() {
    }

    public static boolean isSymbolFont(String fontName) {
        return SymbolFontUtils.isSymbolFont(fontName);
    }

    /** @return a copy of the text with [start, start + count) moved to the symbol font's codes */
    public static char[] mapChars(char[] text, int start, int count) {
        return SymbolFontUtils.toSymbolChars(text, start, count);
    }
}
