/*
 * Holds the host's SdkInterface in a static field, so every later user in the process reads the
 * last one registered. getVersion reports the fixed VERSION.
 */
package com.tf.thinkdroid.sdk;

import com.lordedor.office.sdk.common.SdkInterface;

/**
 * The office SDK's entry for a host app (reached by reflection from
 * com.lordedor.office.sdk.OfficeAPI): the host registers its SdkInterface (secure file access,
 * activity events, watermarks), which the viewers and the SDK service then use.
 */
public class OfficeSDKAPI {
    /** the SDK version this build implements */
    public static final int VERSION = 12;

    /** the host's interface, or null when no host registered one */
    public static SdkInterface mSdkInterface;

    public OfficeSDKAPI() {
    }

    public int getVersion() {
        return VERSION;
    }

    public void registerSdkInterface(SdkInterface sdkInterface) {
        // A later registration replaces the earlier one, and registering null clears it.
        mSdkInterface = sdkInterface;
    }
}
