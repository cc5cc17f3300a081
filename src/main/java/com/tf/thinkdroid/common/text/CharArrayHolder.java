/*
 * Indexes are relative to start, so index 0 is chars[start]. For chars "abcdef" with start 2 and
 * length 3, the text reads "cde".
 */
package com.tf.thinkdroid.common.text;

import android.text.GetChars;

/**
 * The text of a TFTextView given as a range of a char array, used in place without copying.
 */
final class CharArrayHolder implements CharSequence, GetChars {
    /**
     * The fields aren't final, so a holder can be pointed at another array or range without making
     * a new object.
     */
    char[] chars;
    int start;
    int length;

    CharArrayHolder(char[] chars, int start, int length) {
        this.chars = chars;
        this.start = start;
        this.length = length;
    }

    @Override
    public int length() {
        return length;
    }

    @Override
    public char charAt(int index) {
        return chars[start + index];
    }

    @Override
    public CharSequence subSequence(int s, int e) {
        // Uses the same check as getChars: both ends must lie within 0..length and s must not pass
        // e. With length 3, subSequence(1, 3) gives "de" as a newly copied String.
        if (s < 0 || e < 0 || s > length || e > length || s > e) {
            throw new IndexOutOfBoundsException(s + ", " + e);
        }
        return new String(chars, start + s, e - s);
    }

    @Override
    public void getChars(int s, int e, char[] dest, int destoff) {
        if (s < 0 || e < 0 || s > length || e > length || s > e) {
            throw new IndexOutOfBoundsException(s + ", " + e);
        }
        System.arraycopy(chars, start + s, dest, destoff, e - s);
    }

    @Override
    public String toString() {
        return new String(chars, start, length);
    }
}
