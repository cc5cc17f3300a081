/*
 * Static delegate that answers and prints through DebugLog, so this switch always follows
 * DebugLog's debug setting.
 */
package com.tf.base;

/**
 * Debug switch of the file-system and filter code: on while DebugLog's debug output is on.
 */
public final class DebugFlag {

    private DebugFlag() {
    }

    public static boolean isEnabled() {
        return DebugLog.getDebugEnabled();
    }

    public static void log(String message) {
        DebugLog.print(message);
    }
}
