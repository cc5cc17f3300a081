/*
 * Runs one activation attempt on its own thread. It first posts the progress dialog to the
 * activity's handler, then calls the licence server with the device's build fields, app version
 * and ANDROID_ID. On success it writes the returned serial to the private "license" file. Any
 * exception is mapped from its message to a result dialog. The result is handed to
 * dismissDialogDelayed unless the user cancelled meanwhile.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.tf.thinkdroid.common.registration.ActivationClient;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.FileOutputStream;

/**
 * Activates the licence with the licence server off the UI thread, behind the activity's
 * progress dialog (4), then shows the result: 0 activated (the serial is kept in the "license"
 * file), 1 network error, 2 hardware not accepted, 3 server error, 11 other failure.
 */
final class ActivationTask extends Thread {

    /** the cancel state the progress dialog sets */
    static final class Adapter {
        /**
         * This is volatile because the UI thread sets it while this worker thread reads it after
         * the server call.
         */
        volatile boolean isCancelled;
    }

    final Adapter adapter = new Adapter();
    private final ActivationActivity activity;

    ActivationTask(ActivationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The dialog is posted rather than shown here because dialogs belong on the UI thread. It
        // is skipped if the activity is already finishing.
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    activity.showDialog(4);
                }
            }
        });
        int dialog;
        try {
            String hwId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            String serial = ActivationClient.activate(Build.MANUFACTURER, Build.MODEL, Build.BOARD,
                    ProductUtils.getVersionName(activity), "ANDROID_ID", hwId);
            // A null serial without an exception counts as the other-failure result, 11.
            if (serial == null) {
                dialog = 11;
            } else {
                // MODE_PRIVATE replaces any earlier licence file. A failure while writing also
                // lands in the catch below and is mapped by its message, which usually gives 11.
                FileOutputStream out = activity.openFileOutput("license", Context.MODE_PRIVATE);
                try {
                    out.write(serial.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
                dialog = 0;
            }
        } catch (Exception e) {
            dialog = dialogForError(e.getMessage());
        }
        // When the user cancelled, no result dialog is shown, even if a licence was saved.
        if (!adapter.isCancelled) {
            activity.dismissDialogDelayed(dialog);
        }
    }

    /** the message dialog for the server's error code */
    private static int dialogForError(String code) {
        // The exception message carries the server's code: "-10" gives 1, "-7" gives 2, "-8" or
        // "-9" gives 3, and null or anything else gives 11.
        if ("-10".equals(code)) {
            return 1;
        } else if ("-7".equals(code)) {
            return 2;
        } else if ("-8".equals(code) || "-9".equals(code)) {
            return 3;
        }
        return 11;
    }
}
