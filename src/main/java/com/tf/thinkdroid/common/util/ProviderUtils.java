/*
 * Answers whatever FilePathUtils.getFileProviderAuthority gives for the context, adding nothing.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * The program's file provider (TFFileProvider) authority.
 */
public final class ProviderUtils {

    private ProviderUtils() {
    }

    public static String getAuthority(Context context) {
        return FilePathUtils.getFileProviderAuthority(context);
    }
}
