/*
 * Static actions for the preference screen; the cache action asks first, then deletes the contents
 * of two folders but keeps the folders themselves.
 */
package com.tf.thinkdroid.manager.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;

import java.io.File;

/**
 * Actions of the manager's preference screen.
 */
final class UIHelper {
    private UIHelper() {
    }

    /**
     * Asks, then empties the app's caches: the cache folder (thumbnails, copies of opened
     * documents) and the files handed to other apps.
     */
    static void performCacheManagementClick(final Activity activity) {
        // Clearing happens only on OK; cancel just closes the dialog and deletes nothing.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.manage_cache)
                .setMessage(R.string.msg_clear_cache)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the children are removed, so the cache and provider folders stay in
                        // place for later writes.
                        clearChildren(activity.getCacheDir());
                        clearChildren(new File(FileUtils.getProviderFilesDir(activity)));
                        Toast.makeText(activity, R.string.msg_cache_cleared, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * listFiles returns null when the folder is missing or is not a folder, so that case deletes
     * nothing; an empty folder just skips the loop.
     */
    private static void clearChildren(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File f : children) {
                FileUtils.deleteRecursively(f);
            }
        }
    }
}
