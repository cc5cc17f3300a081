/*
 * A save progress dialog that the back key cannot dismiss.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.common.R;

final class CancelBlockingProgressDialog extends ProgressDialog {
    final SaveProgressTask owner;

    CancelBlockingProgressDialog(SaveProgressTask owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final void onBackPressed() {
        // super is not called, so the dialog stays open and the activity shows a cannot-cancel
        // message instead.
        owner.activity.showMessage(owner.activity.getString(R.string.msg_cannot_cancel_save), false);
    }
}
