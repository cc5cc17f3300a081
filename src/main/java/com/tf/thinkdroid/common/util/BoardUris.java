/*
 * One static, mutable slot per table; this class never sets it, so it stays null until assigned.
 */
package com.tf.thinkdroid.common.util;

import android.net.Uri;

/**
 * The content URIs of the boards app's tables, made once from its authority.
 */
final class BoardUris {
    private BoardUris() {
    }

    /** the table of file thumbnails (FILE_THUMBNAILS) */
    static Uri fileThumbnailsUri;
}
