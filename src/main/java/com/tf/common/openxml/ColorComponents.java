/*
 * Gives StringUtil's static members a second name; the private constructor blocks outside
 * instantiation.
 */
package com.tf.common.openxml;

/**
 * The VML readers' name for StringUtil's splitting helpers.
 */
public final class ColorComponents extends StringUtil {
    private ColorComponents() {
    }
}
