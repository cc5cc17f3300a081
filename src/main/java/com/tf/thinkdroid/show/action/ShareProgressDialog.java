/*
 * A ProgressDialog that keeps the share action it belongs to and sets its message to the shared
 * processing string when it is constructed.
 */
package com.tf.thinkdroid.show.action;

import android.app.ProgressDialog;
import android.content.Context;

import com.tf.thinkdroid.show.common.R;

/**
 * The progress dialog of the share action, shown while the slides are exported for sending (the
 * export task's listener shows, steps and dismisses it).
 */
final class ShareProgressDialog extends ProgressDialog {

    final ShareAction action;

    ShareProgressDialog(ShareAction action, Context context) {
        super(context);
        this.action = action;
        setMessage(context.getString(R.string.msg_processing));
    }
}
