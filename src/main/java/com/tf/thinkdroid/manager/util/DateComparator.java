/*
 * Orders file list items for the date sort. A parent-directory entry comes first, then directories
 * before files, and within each group the item with the older modification time comes first.
 * Arguments are cast to FileItem, so any other type throws ClassCastException.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;

import java.util.Comparator;

final class DateComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        int ret = 1;
        FileItem f1 = (FileItem) o1;
        FileItem f2 = (FileItem) o2;

        if (f1 instanceof ParentDirectoryItem)
        {
            ret = -1;
        }
        else if (f2 instanceof ParentDirectoryItem)
        {
            ret = 1;
        }
        else
        {
            boolean d1 = f1.file.isDirectory();
            boolean d2 = f2.file.isDirectory();
            if (d1 == d2)
            {
                long d1lastModified = f1.file.getLastModified();
                long d2lastModified = f2.file.getLastModified();
                // Ascending by time: for example, 1000 against 2000 gives -1, so the older item
                // sorts first.
                if (d1lastModified == d2lastModified)
                {
                    ret = 0;
                }
                else if (d1lastModified < d2lastModified)
                {
                    ret = -1;
                }
                else
                {
                    ret = 1;
                }
            }
            else if (d1)
            {
                // With ret starting at 1, a file compared against a directory falls through and
                // returns 1.
                ret = -1;
            }
        }

        return ret;
    }
}
