/*
 * Passes the activity and path straight to ActionUtils.addToRecentFiles; no check on the path
 * happens here.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;

/**
 * Adds opened or saved files to the recent files list.
 */
public final class RecentFileUtils {

    private RecentFileUtils() {
    }

    public static void addRecentFile(Activity activity, String path) {
        ActionUtils.addToRecentFiles(activity, path);
    }
}
