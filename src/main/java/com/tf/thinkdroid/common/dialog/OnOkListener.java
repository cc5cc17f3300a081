/*
 * Callback shared by the options dialogs; the two ints are the selected list positions of their
 * two choices.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

/**
 * Told the two choices of an options dialog when the user confirms it.
 */
public interface OnOkListener {
    void onOk(DialogInterface dialog, int firstChoice, int secondChoice);
}
