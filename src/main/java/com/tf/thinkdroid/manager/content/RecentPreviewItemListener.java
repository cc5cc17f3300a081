/*
 * Callbacks for the three actions a recent file's preview offers. Each gets the file the preview
 * shows, and the favourite action also gets the preview and its button.
 */
package com.tf.thinkdroid.manager.content;

import android.view.View;
import android.widget.ImageButton;

import com.tf.thinkdroid.manager.file.FileItem;

/**
 * Told what the user does with a recent file's preview: open it, share it, mark it favourite.
 */
interface RecentPreviewItemListener {
    void onOpenFile(FileItem file);

    void onFileShare(FileItem file);

    void onFavoriteClick(View item, ImageButton btnFavorite, FileItem file);
}
