/*
 * Accepts only directories, and excludes hidden ones unless the manager's show-hidden-files
 * preference is on.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.ManagerPreferences;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileFilter2;

public final class DirectoryFilter implements FileFilter2
{

    private Context context;

    public DirectoryFilter(Context context)
    {
        this.context = context;
    }

    @Override
    public final boolean accept(final FileEntry file)
    {
        // The preference is read on every call, so a change applies to the next listing without
        // rebuilding the filter.
        boolean showHidden = ManagerPreferences.getInstance(context).isShowHiddenFiles();

        if (!file.isDirectory())
        {
            return false;
        }

        if (showHidden)
        {
            return true;
        }

        return !file.isHidden();
    }
}
