/*
 * On each spinner selection, decodes the fixed preview bytes with the selected charset and shows
 * the text in the preview TextView, so the user can compare encodings before confirming.
 */
package com.tf.thinkdroid.common.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

final class EncodingPreviewListener implements AdapterView.OnItemSelectedListener {
    final TextView preview;
    final byte[] bytes;
    final ArrayList encodings;

    EncodingPreviewListener(final byte[] bytes, final ArrayList encodings, final TextView preview) {
        this.bytes = bytes;
        this.encodings = encodings;
        this.preview = preview;
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

        try {
            // CRLF is replaced before lone CR, so each Windows line end becomes one newline rather
            // than two.
            String text = new String(bytes, ((EncodingItem) encodings.get(position)).charsetName).replaceAll("\r\n", "\n").replaceAll("\r", "\n");
            int c = text.length();
            int r = -1;
            /* border trimming */
            while (c >= 0 && Character.isLetterOrDigit(c)) {
                r++;
                c--;
            }
            if (r != -1) {
                text = text.substring(0, text.length() - r);
            } else if (text.length() >= 100) {
                text = text.substring(0, text.length() - 1);
            }
            preview.setText(text);
        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(final AdapterView<?> parent) {
    }
}
