/*
 * Orders file list items by name using the default locale's collation rules. A parent-directory
 * entry comes first and directories come before files.
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ParentDirectoryItem;

import java.text.Collator;
import java.util.Comparator;

final class NameComparator implements Comparator
{
    private Collator collator;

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
                // Created on first use with the default locale at that moment and then kept, so a
                // later locale change does not affect an existing instance.
                if (collator == null)
                {
                    collator = Collator.getInstance();
                }

                String l1 = f1.file.getName();
                String l2 = f2.file.getName();
                ret = collator.compare(l1, l2);
            }
            else if (d1)
            {
                ret = -1;
            }
        }
        return ret;
    }
}
