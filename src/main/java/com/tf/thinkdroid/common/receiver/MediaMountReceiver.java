/*
 * Forwards every broadcast it receives to one listener without reading the intent, so which
 * storage events arrive depends on the filter the receiver is registered with.
 */
package com.tf.thinkdroid.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Tells its listener when a storage is mounted or unmounted.
 */
public class MediaMountReceiver extends BroadcastReceiver {

    public interface OnMediaMountListener {
        public void onReceived();
    }

    private final OnMediaMountListener listener;

    public MediaMountReceiver(OnMediaMountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener is allowed; the broadcast is then dropped.
        if (listener != null) {
            listener.onReceived();
        }
    }
}
