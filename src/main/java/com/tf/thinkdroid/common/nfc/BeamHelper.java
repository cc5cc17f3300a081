/*
 * Keeps each activity's three beam callbacks in a map keyed weakly by the activity, so an entry
 * disappears once the activity is garbage-collected.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Registers an activity's Android Beam callbacks. The platform dropped Android Beam (API 34), so
 * the callbacks are only kept for the activity; no push starts from them.
 */
public final class BeamHelper {
    private static final WeakHashMap<Activity, NfcBeamActivityBase[]> registered = new WeakHashMap<Activity, NfcBeamActivityBase[]>();

    /**
     * @param message gives the NDEF message, or null
     * @param uris gives the files' URIs, or null
     * @param complete is told when a push completed, or null
     */
    public void setCallbacks(NfcBeamActivityBase message, NfcBeamActivityBase uris, NfcBeamActivityBase complete, Activity activity) {
        // WeakHashMap is not thread-safe, so writes lock on it; a second call for the same
        // activity replaces its earlier callbacks.
        synchronized (registered) {
            registered.put(activity, new NfcBeamActivityBase[] { message, uris, complete });
        }
    }

}
