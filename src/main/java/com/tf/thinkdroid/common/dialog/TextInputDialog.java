/*
 * Same behaviour as InputDialog; only the type differs.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;

/**
 * The text (or password) input dialog the show viewer uses; see InputDialog.
 */
public class TextInputDialog extends InputDialog {

    public TextInputDialog(Context context) {
        super(context);
    }
}
