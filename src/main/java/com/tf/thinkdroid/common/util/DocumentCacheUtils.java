/*
 * A single entry point for the cache location; the folder itself comes from
 * FileUtils.getThumbnailCacheDir.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.net.Uri;

/**
 * Where a document's cached data (thumbnails, page pictures) is kept.
 */
public final class DocumentCacheUtils {

    private DocumentCacheUtils() {
    }

    /**
     * @return the cache folder of the document (ends with '/'); all documents' folders share one
     * root per URI scheme
     */
    public static String getCachePath(Context context, Uri uri) {
        return FileUtils.getThumbnailCacheDir(context, uri);
    }
}
