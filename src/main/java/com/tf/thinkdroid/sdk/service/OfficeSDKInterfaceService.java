/*
 * Hands every client the same Stub implementation, built from the service itself, so all
 * connections share it for the service's lifetime.
 */
package com.tf.thinkdroid.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Serves the host's SDK interface (watermarks, secure files) to the viewers' processes.
 */
public class OfficeSDKInterfaceService extends Service {
    private final OfficeRemoteInterfaceImpl binder = new OfficeRemoteInterfaceImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
