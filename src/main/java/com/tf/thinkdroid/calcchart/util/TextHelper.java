/*
 * Rebuilds its single buffer on every setText call, so one instance can be reused; getText returns
 * a new String each time.
 */
package com.tf.thinkdroid.calcchart.util;

/**
 * Turns a chart text into stacked text: each character on its own line, top to bottom, the way a
 * label with stacked (vertical) orientation is drawn. Line breaks already in the text are dropped,
 * since every character takes a line of its own.
 */
public final class TextHelper {

    private final StringBuilder buffer = new StringBuilder();

    public void setText(char[] text) {
        buffer.setLength(0);
        for (char c : text) {
            if (c == '\n' || c == '\r') {
                continue;
            }
            // A separator is added only between kept characters, so "ab\nc" becomes "a\nb\nc",
            // with no leading or trailing break.
            if (buffer.length() > 0) {
                buffer.append('\n');
            }
            buffer.append(c);
        }
    }

    public String getText() {
        return buffer.toString();
    }
}
