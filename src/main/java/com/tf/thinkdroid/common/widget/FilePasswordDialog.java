/*
 * Shows an input dialog in password mode and reports its answer to a PageScroller once the dialog
 * is dismissed, whatever dismissed it. The title is a string resource looked up by name at run
 * time.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Activity;
import android.content.DialogInterface;

import com.seltatec.io.RoBinary;
import com.tf.thinkdroid.common.dialog.InputDialog;

/**
 * Asks for the password of an encrypted document file (call on the UI thread). The callback is
 * told the password entered (OK) or that the dialog was cancelled (Cancel/back).
 */
public final class FilePasswordDialog {

    private FilePasswordDialog() {
    }

    /**
     * @param input the encrypted document (not read here; kept for callers that check it)
     */
    public static void show(Activity activity, RoBinary input, final PageScroller callback) {
        final InputDialog dialog = new InputDialog(activity);
        dialog.setPasswordMode(true);
        dialog.setCancelable(true);
        // getIdentifier returns 0 when no string of that name exists in the package, and then the
        // literal title is used instead.
        int titleId = activity.getResources().getIdentifier("msg_enter_password", "string", activity.getPackageName());
        dialog.setTitle(titleId != 0 ? activity.getString(titleId) : "Password");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Read when the dialog goes away, so OK, Cancel and back all end here; a null
                // input is reported as cancelled, any other as entered.
                String password = dialog.getLastInput();
                if (callback == null) {
                    return;
                }
                if (password != null) {
                    callback.onPasswordEntered(password);
                } else {
                    callback.onCanceled();
                }
            }
        });
        dialog.show();
    }
}
