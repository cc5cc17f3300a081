/*
 * A static flag with no instances, read again from the system property on every call.
 */
package com.tf.thinkdroid.bridge.wrapper;

/**
 * Whether the debug behaviour (logging, unpinned intents, test services) is on. Off unless the
 * system property "thinkdroid.debug" is "true".
 */
public final class BridgeDebug {
    private BridgeDebug() {
    }

    public static boolean isDebug() {
        // parseBoolean ignores case, so "TRUE" turns it on and any other value, such as "yes",
        // leaves it off.
        return Boolean.parseBoolean(System.getProperty("thinkdroid.debug", "false"));
    }
}
