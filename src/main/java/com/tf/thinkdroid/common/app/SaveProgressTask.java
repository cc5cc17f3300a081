/*
 * Builds and shows the indeterminate spinner dialog for a save in progress and stores it in the
 * listener's progressDialog, where SaveCompletedTask or SaveFailedTask later dismiss it.
 */
package com.tf.thinkdroid.common.app;

import android.app.ProgressDialog;

import com.tf.common.api.ActionSource;
import com.tf.common.framework.context.DocumentContext;
import com.tf.thinkdroid.common.R;

import java.io.File;

final class SaveProgressTask implements Runnable {
    final ActionSource result;
    final TFActivity activity;
    final String path;
    final boolean useFileName;
    final String displayName;
    final DocumentExportListener owner;

    SaveProgressTask(DocumentExportListener owner, ActionSource result, TFActivity activity, String path, boolean useFileName,
                     String displayName) {
        this.owner = owner;
        this.result = result;
        this.activity = activity;
        this.path = path;
        this.useFileName = useFileName;
        this.displayName = displayName;
    }

    @Override
    public final void run() {
        String msg;

        // Online files get a generic message with no name; for any other file the text names the
        // target.
        if (DocumentContext.get(result).isOnlineFile()) {
            msg = activity.getString(R.string.msg_saving_general);
        } else {
            String fileName = path;
            // With path "/x/y/report.docx", useFileName true and no displayName, the message uses
            // "report.docx"; with useFileName false it uses the full path.
            if (useFileName) {
                if (displayName != null) {
                    fileName = displayName;
                } else {
                    fileName = new File(fileName).getName();
                }
            }//:~

            msg = String.format(activity.getString(R.string.msg_saving), fileName);
        }

        // The new dialog replaces any earlier one held in progressDialog.
        // CancelBlockingProgressDialog absorbs back presses and outside touches are ignored, so
        // neither closes it.
        owner.progressDialog = new CancelBlockingProgressDialog(this, activity);
        owner.progressDialog.setCanceledOnTouchOutside(false);
        owner.progressDialog.setIndeterminate(true);
        owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.progressDialog.setCancelable(true);

        owner.progressDialog.setMessage(msg);
        // Title by document type: 2 write, 1 calc, 3 show
        if (activity.getType() == 2)
            owner.progressDialog.setTitle(R.string.tfwrite);
        else if (activity.getType() == 1)
            owner.progressDialog.setTitle(R.string.tfcalc);
        else if (activity.getType() == 3)
            owner.progressDialog.setTitle(R.string.tfshow);
        owner.progressDialog.show();
    }
}
