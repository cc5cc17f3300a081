/*
 * An InputFilter for text fields. For each inserted span it returns the span with emoji-like code
 * points removed, or null to accept it unchanged. filter walks the span by code point and starts
 * building a copy only once something has to be dropped.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter that drops emoji (and other symbol pictographs) from typed file names, which most
 * file systems and the media store handle badly.
 */
public final class EmojiInputFilter implements InputFilter {
    private final Context context;

    public EmojiInputFilter(Context context) {
        this.context = context;
    }

    /**
     * A code point counts when its Unicode category is other-symbol or surrogate, when it lies in
     * either listed range, or when it equals 0xFE0F.
     */
    private static boolean isEmoji(int cp) {
        int type = Character.getType(cp);
        return type == Character.SURROGATE || type == Character.OTHER_SYMBOL
                || (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        int i = start;
        while (i < end) {
            // codePointAt joins a surrogate pair into one code point; an unpaired surrogate comes
            // back as itself, and isEmoji drops it.
            int cp = Character.codePointAt(source, i);
            int n = Character.charCount(cp);
            if (isEmoji(cp)) {
                // The builder is made at the first dropped code point and holds everything before
                // it. For example, a, then a two-char emoji, then b: the builder starts as a, b is
                // appended, and ab is returned.
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(source, i, i + n);
            }
            // Steps by charCount, 1 or 2, so a surrogate pair is never split.
            i += n;
        }
        // null keeps the input as typed
        return kept == null ? null : kept.toString();
    }
}
