/*
 * Base type for a bundle of message texts; lookups go through the inherited ResourceBundleLoader
 * methods.
 */
package com.tf.common.util;

/**
 * The message texts of the common file layer (IDS_NO_SUCH_FILE, IDS_NO_READ_PERMISSION, ...).
 */
public abstract class CommonUtil extends ResourceBundleLoader {
    protected CommonUtil() {
    }
}
