/*
 * Observes one system setting URI and acts only if the activity implements SbeamUriProvider.
 * register and unregister are guarded by a flag, so a second register does not add the observer
 * twice and unregister without register is skipped. The two calls should be paired by the caller.
 */
package com.tf.thinkdroid.common.helper;

import android.app.Activity;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the device's S Beam setting and, when it changes, has the activity hand its document's
 * URIs to S Beam again.
 */
public class SbeamObserver extends ContentObserver {
    static final Uri SBEAM_SETTING = Settings.System.getUriFor("sbeam");

    private final Activity activity;
    private boolean registered;

    public SbeamObserver(Handler handler, Activity activity) {
        super(handler);
        this.activity = activity;
    }

    public void register() {
        if (!registered) {
            // false: only this exact URI is watched, not URIs below it.
            activity.getContentResolver().registerContentObserver(SBEAM_SETTING, false, this);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            activity.getContentResolver().unregisterContentObserver(this);
            registered = false;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        if (activity instanceof SbeamUriProvider) {
            ((SbeamUriProvider) activity).setSBeamUris();
        }
    }
}
