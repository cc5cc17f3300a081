/*
 * Turns a sort-by index into the comparator for file lists and supplies the matching labels in the
 * same order: 0 name, 1 date, 2 size, 3 format.
 */
package com.tf.thinkdroid.manager.util;

import android.content.Context;

import com.tf.thinkdroid.manager.R;
import com.tf.thinkdroid.manager.file.FileItem;

import java.util.Comparator;

public final class FileSortUtil
{
    private static String[] sortByNames;

    private static final Comparator<FileItem> dateComparator = new DateComparator();
    private static final Comparator<FileItem> sizeComparator = new SizeComparator();
    private static final Comparator<FileItem> typeComparator = new TypeComparator();

    public static synchronized String[] getSortByNames(Context context)
    {
        // A new array is built on every call, so the labels follow the context's current language.
        sortByNames = new String[4];

        sortByNames[0] = context.getString(R.string.sortby_name);
        sortByNames[1] = context.getString(R.string.sortby_date);
        sortByNames[2] = context.getString(R.string.sortby_size);
        sortByNames[3] = context.getString(R.string.sortby_format);

        return sortByNames;
    }

    public static Comparator<FileItem> getComparator(final int sortType)
    {
        Comparator<FileItem> comparator = null;

        switch (sortType)
        {
        case 0:
            // A fresh instance is made each time because it keeps a lazily created Collator. The
            // other comparators hold no state, so one shared instance of each is reused.
            comparator = new NameComparator();
            break;
        case 2:
            comparator = sizeComparator;
            break;
        case 1:
            comparator = dateComparator;
            break;
        case 3:
            comparator = typeComparator;
            break;
        default:
            // Any index outside 0 to 3 is rejected.
            throw new IllegalArgumentException("unknown sortby : " + sortType);
        }

        return comparator;
    }
}
