/*
 * Base activity that reports its lifecycle to an SDK host. Each platform callback runs the
 * superclass first, then forwards the event to OfficeSDKBroadCastUtil, but only while the static
 * SDK flag is set. onCreate also restores a default SDK configuration if the shared one was set to
 * null. It ends by calling onCreateBeWraped, so subclasses put their start-up there rather than
 * overriding onCreate.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Bundle;

import com.tf.thinkdroid.sdk.TFSDKConfig;
import com.tf.thinkdroid.sdk.receiver.OfficeSDKBroadCastUtil;

/**
 * Base of every activity of the program. It holds whether the program was started through the
 * SDK (an intent carrying an "sdk-config" TFSDKConfig) and that configuration, and runs the
 * activity's own start-up in onCreateBeWraped once the platform's onCreate has run. In SDK mode it
 * tells the host of its creation, resumes, pauses and user interaction (OfficeSDKBroadCastUtil).
 */
public class LordedorActivity extends Activity {

    /** true when the program was started by another app through the SDK */
    public static boolean mSDKMode = false;

    /** the SDK's settings; a default one when not in SDK mode (never null) */
    public static TFSDKConfig mSdkConfig = new TFSDKConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static field is public and can be nulled from outside; restoring a default here
        // keeps its never-null rule before any start-up code reads it.
        if (mSdkConfig == null) {
            mSdkConfig = new TFSDKConfig();
        }
        if (mSDKMode) {
            OfficeSDKBroadCastUtil.onCreate(this);
        }
        // Runs last, after the platform's onCreate and the SDK notice, so the subclass start-up
        // sees an already created activity.
        onCreateBeWraped(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mSDKMode) {
            OfficeSDKBroadCastUtil.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSDKMode) {
            OfficeSDKBroadCastUtil.onPause(this);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (mSDKMode) {
            OfficeSDKBroadCastUtil.onUserInteraction(this);
        }
    }

    /**
     * The activity's own start-up, run at the end of onCreate.
     */
    protected void onCreateBeWraped(Bundle savedInstanceState) {
    }

    public boolean isSDKMode() {
        return mSDKMode;
    }
}
