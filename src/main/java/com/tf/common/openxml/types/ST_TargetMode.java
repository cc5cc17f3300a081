/*
 * String constants for a relationship's TargetMode; the upper-case names are aliases of the same
 * two strings.
 */
package com.tf.common.openxml.types;

/**
 * The values of a relationship's TargetMode (OpenXmlPart.targetMode).
 */
public final class ST_TargetMode {
    public static final String External = "External";
    public static final String Internal = "Internal";
    public static final String EXTERNAL = External;
    public static final String INTERNAL = Internal;

    private ST_TargetMode() {
    }
}
