/*
 * Hands one file's absolute path to MediaScannerConnection.scanFile with no mime type and no
 * callback, so the scan runs later and the caller is never told when it ends; a null context or
 * file does nothing.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store about a written file, so other apps see it.
 */
public final class FileScanUtils {

    private FileScanUtils() {
    }

    public static void scanFile(Context context, File file) {
        if (context != null && file != null) {
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() }, null, null);
        }
    }
}
