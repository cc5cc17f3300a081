/*
 * Thin launcher: each show builds a new SendAsImageDialog with the listener current at that
 * moment. Changing the listener afterwards does not reach an already open dialog.
 */
package com.tf.thinkdroid.common.dialog;

import android.content.Context;

/**
 * Asks how pages are sent as images (see SendAsImageDialog); the listener is told on OK.
 */
public class ImageOptionDialog {

    public ImageOptionListener listener;

    private final Context context;

    public ImageOptionDialog(Context context) {
        this.context = context;
    }

    public void show() {
        new SendAsImageDialog(context, listener).show();
    }
}
