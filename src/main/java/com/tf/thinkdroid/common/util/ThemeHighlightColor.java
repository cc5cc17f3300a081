/*
 * Returns the TextAppearance style's text highlight color, reading it once and caching it in a
 * static field for all later calls, whatever context they pass.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;

public final class ThemeHighlightColor {
    private static Integer cachedColor = null;

    /**
     * Returns the theme's text highlight color, read once and cached.
     */
    public static int getHighlightColor(Context context) {
        // A null context, or a style lacking the attribute, caches the built-in fallback
        // permanently.
        if (cachedColor == null) {
            int color = 0xFFBBDDFF;
            if (context != null) {
                TypedArray array = null;
                array = context.obtainStyledAttributes(android.R.style.TextAppearance, new int[]{android.R.attr.textColorHighlight});
                if (array != null) {
                    if (array.getIndexCount() > 0) {
                        color = array.getColor(0, 0xFFBBDDFF);
                    }
                    array.recycle();
                }
            }
            cachedColor = Integer.valueOf(color);
        }
        return cachedColor;
    }
}
