/*
 * Thin subclass of the platform length filter: the context argument is not kept and the limit goes
 * straight to the parent.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.text.InputFilter;

/**
 * Keeps typed text to at most max characters.
 */
final class MaxLengthInputFilter extends InputFilter.LengthFilter {
    MaxLengthInputFilter(Context context, int max) {
        super(max);
    }
}
