/*
 * Runnable posted by DocumentExportListener.notifyBackground that dismisses any open save progress
 * dialog, clears the shared field and shows the save-failed message.
 */
package com.tf.thinkdroid.common.app;

import com.tf.thinkdroid.common.R;

final class SaveFailedTask implements Runnable {
    final DocumentExportListener owner;

    SaveFailedTask(DocumentExportListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
            owner.progressDialog.dismiss();
            owner.progressDialog = null;
        }

        ((TFActivity) owner.context).showMessage(owner.context.getString(R.string.msg_failed_to_save), false);
    }
}
