/*
 * Runs a network task at once unless the active network is cellular without Wi-Fi; in that case an
 * OK/Cancel dialog decides whether it runs. Only the active network's transports are inspected,
 * not whether it is metered.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.tf.thinkdroid.common.R;

/**
 * Asks before something goes on the network over mobile data (which may cost the user): on Wi-Fi
 * or another unmetered network it goes at once.
 */
public final class WlanWarningDialogs {
    private WlanWarningDialogs() {
    }

    /** @return true when the active network is a cellular (possibly charged) one */
    static boolean isOnMobileData(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service or no active network counts as not mobile data, so when offline
        // the task runs at once with no warning.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A network reporting both cellular and Wi-Fi transports is treated as Wi-Fi and gets no
        // warning.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                && !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Runs the task, after the user agrees when the network is mobile data.
     */
    public static void runWithNetworkWarning(Activity activity, final Runnable task) {
        // Here the task runs synchronously on the caller's thread; with the dialog it runs later
        // from the click, so callers must be on the UI thread and must not assume the task has run
        // when this returns.
        if (!isOnMobileData(activity)) {
            task.run();
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_mobile_data_warning)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only OK runs the task; Cancel or dismissing the dialog closes it and the
                        // task never runs.
                        task.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
