/*
 * Two public static, non-final strings shared by all callers. Any code may reassign them, and
 * every later reader of the fields sees the new value.
 */
package com.tf.common.openxml;

/**
 * What the application writes as its name and version into the packages it saves
 * (docProps/app.xml).
 */
public final class OpenXmlInfo {
    public static String application = "Microsoft Office Excel";
    public static String appVersion = "12.0000";

    private OpenXmlInfo() {
    }
}
