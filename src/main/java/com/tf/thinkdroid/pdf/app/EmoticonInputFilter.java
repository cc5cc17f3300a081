/*
 * Filters text typed into an editable field by handing every call straight to one
 * InvalidCharFilter instance, which does all the character checks.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Leaves emoji out of typed text (supplementary-plane characters and the BMP emoji of
 * ExcludedCharCodes), without a message.
 */
final class EmoticonInputFilter implements InputFilter {
    private final InvalidCharFilter filter = new InvalidCharFilter();

    EmoticonInputFilter(Context context) {
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returns whatever the inner filter returns, so the InputFilter rule (null keeps the
        // input, anything else replaces it) passes through unchanged.
        return filter.filter(source, start, end, dest, dstart, dend);
    }
}
