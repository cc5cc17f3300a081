/*
 * Immutable pair of a thumbnail bitmap and a timestamp, so a cache can compare the stored time
 * with the file's current modification time.
 */
package com.tf.thinkdroid.manager;

import android.graphics.Bitmap;

/**
 * A cached thumbnail and the modification time of the file it was made from.
 */
final class ThumbnailEntry {
    final Bitmap bitmap;
    final long timestamp;

    ThumbnailEntry(Bitmap bitmap, long timestamp) {
        this.bitmap = bitmap;
        this.timestamp = timestamp;
    }
}
