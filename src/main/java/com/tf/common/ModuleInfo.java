/*
 * Keeps a static flag that stays false until log_TfoWrite runs; that call sets the flag and logs
 * an info line, and isTfoWriteLoaded reads it back.
 */
package com.tf.common;

import com.tf.base.TFLog;

/**
 * Records which native modules the application has loaded.
 */
public final class ModuleInfo {
    private static boolean tfoWriteLoaded;

    private ModuleInfo() {
    }

    /** Called once the TfoWrite library is loaded. */
    public static void log_TfoWrite() {
        tfoWriteLoaded = true;
        TFLog.info(TFLog.Category.COMMON, "[ModuleInfo] TfoWrite loaded");
    }

    public static boolean isTfoWriteLoaded() {
        return tfoWriteLoaded;
    }
}
