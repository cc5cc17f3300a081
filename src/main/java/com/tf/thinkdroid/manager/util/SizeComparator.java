/*
 * Orders file list items for the size sort. A parent-directory entry comes first, then
 * directories, which are ordered by lowercased name, and then files, ordered by ascending size.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;

import java.util.Comparator;

final class SizeComparator implements Comparator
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
            // Directories have no meaningful size, so they are ordered by name, compared
            // case-insensitively through toLowerCase.
            if (d1 && d2)
            {
                String s1 = f1.file.getName();
                s1 = s1.toLowerCase();

                String s2 = f2.file.getName();
                s2 = s2.toLowerCase();

                ret = s1.compareTo(s2);
            }
            else if (!d1 && !d2)
            {
                long s1 = f1.file.getSize();
                long s2 = f2.file.getSize();
                // For example, 10 against 20 gives -1, so the smaller file comes first.
                if (s1 == s2)
                {
                    ret = 0;
                }
                else if (s1 < s2)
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
                ret = -1;
            }
        }

        return ret;
    }
}
