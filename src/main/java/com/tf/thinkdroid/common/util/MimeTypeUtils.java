/*
 * Maps a file extension to a mime type, answering four common types from fixed checks and the rest
 * from the platform's MimeTypeMap.
 */
package com.tf.thinkdroid.common.util;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Mime types by file extension.
 */
public final class MimeTypeUtils {

    private MimeTypeUtils() {
    }

    /** @return the mime type of the extension (without the dot), or "application/octet-stream" */
    public static String getMimeType(String extension) {
        if (extension == null) {
            return "application/octet-stream";
        }
        // A leading dot is dropped and the case folded with Locale.ROOT, so ".JPG" and "jpg" both
        // give image/jpeg whatever the device locale.
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        ext = ext.toLowerCase(Locale.ROOT);
        if (ext.equals("png")) return "image/png";
        if (ext.equals("jpg") || ext.equals("jpeg")) return "image/jpeg";
        if (ext.equals("zip")) return "application/zip";
        if (ext.equals("pdf")) return "application/pdf";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Unknown extensions, and an empty one, fall back to "application/octet-stream".
        return type != null ? type : "application/octet-stream";
    }
}
