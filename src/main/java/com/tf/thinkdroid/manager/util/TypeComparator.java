/*
 * Orders file list items for the format sort. A parent-directory entry comes first, then
 * directories ordered by lowercased name, then files ordered by lowercased extension, with ties
 * broken by lowercased full name.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;

import java.util.Comparator;

final class TypeComparator implements Comparator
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
                String name1 = f1.file.getName();
                // The extension is taken from the name, so files without one have an empty
                // extension and sort ahead of files that have one.
                String ext1 = FileUtils.getFileExtensionFromPath(name1);
                String s1 = ext1.toLowerCase();

                String name2 = f2.file.getName();
                String ext2 = FileUtils.getFileExtensionFromPath(name2);
                String s2 = ext2.toLowerCase();
                
                ret = s1.compareTo(s2);                
                
                // Breaks ties by full name. For example, "b.doc" against "A.doc" has equal
                // extensions, and "b.doc" compared with "a.doc" is positive, so "A.doc" sorts
                // first.
                if (ret == 0)
                {
                    name1 = name1.toLowerCase();
                    name2 = name2.toLowerCase();

                    ret = name1.compareTo(name2);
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
