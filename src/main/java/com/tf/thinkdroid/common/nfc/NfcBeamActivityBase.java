/*
 * Base for beam callbacks bound to one activity: the activity is fixed at construction and
 * subclasses supply the URIs, the message bytes, the id bytes and the completion action.
 */
package com.tf.thinkdroid.common.nfc;

import android.app.Activity;
import android.net.Uri;

/**
 * What an activity offers to Android Beam: the files' URIs, or an NDEF message (its payload and
 * id), and what it does once the push completed.
 */
public abstract class NfcBeamActivityBase {
    private final Activity activity;

    public NfcBeamActivityBase(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public abstract Uri[] createBeamUris();

    public abstract void onNdefPushComplete();

    public abstract byte[] createMessage();

    public abstract byte[] createId();
}
