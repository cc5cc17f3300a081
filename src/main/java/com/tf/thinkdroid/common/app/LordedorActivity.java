package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.os.Bundle;

import com.tf.thinkdroid.sdk.TFSDKConfig;

/**
 * Base of every activity of the program. It holds whether the program was started through the
 * SDK (an intent carrying an "sdk-config" TFSDKConfig) and that configuration, and runs the
 * activity's own start-up in onCreateBeWraped once the platform's onCreate has run.
 */
public class LordedorActivity extends Activity {

    /** true when the program was started by another app through the SDK */
    public static boolean mSDKMode = false;

    /** the SDK's settings; a default one when not in SDK mode (never null) */
    public static TFSDKConfig mSdkConfig = new TFSDKConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mSdkConfig == null) {
            mSdkConfig = new TFSDKConfig();
        }
        onCreateBeWraped(savedInstanceState);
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
