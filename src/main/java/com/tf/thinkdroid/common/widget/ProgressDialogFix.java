/*
 * Progress dialog whose dismiss swallows the IllegalArgumentException thrown when its window is no
 * longer attached to the window manager.
 */
package com.tf.thinkdroid.common.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that can be dismissed after its window went away (the activity was
 * recreated or finished), when a plain one throws.
 */
public class ProgressDialogFix extends ProgressDialog {

    public ProgressDialogFix(Context context) {
        super(context);
    }

    /**
     * Any other exception from the superclass still propagates.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed: nothing to dismiss
        }
    }
}
