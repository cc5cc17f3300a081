/*
 * Callback that gets the item together with its new favourite flag after the user toggles it.
 */
package com.tf.thinkdroid.manager;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told when the user marks a file list item as favourite or unmarks it.
 */
public interface FavoriteListener {
    public void onFavoriteChanged(FileItem item, boolean favorite);
}
