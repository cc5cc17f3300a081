/*
 * OK-button handler that reports the charset of the spinner's selected EncodingItem to the
 * callback.
 */
package com.tf.thinkdroid.common.widget;

import android.content.DialogInterface;
import android.widget.Spinner;

import java.util.ArrayList;

final class EncodingConfirmListener implements DialogInterface.OnClickListener {
    final EncodingCallback callback;
    final ArrayList encodings;
    final Spinner spinner;

    EncodingConfirmListener(final EncodingCallback callback, final ArrayList encodings, final Spinner spinner) {
        this.callback = callback;
        this.encodings = encodings;
        this.spinner = spinner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The spinner position indexes the list directly, so the list must be the same one, in the
        // same order, that backs the spinner's adapter.
        final EncodingItem encoding = ((EncodingItem) encodings.get(spinner.getSelectedItemPosition()));
        callback.onEncodingSelected(encoding.charsetName);
    }
}
