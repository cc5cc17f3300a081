/*
 * Filters a directory listing by visibility and document type. Hidden entries are removed unless
 * showHidden is set, directories always pass, and files pass according to the format flags of
 * their extension and the fileType selector (0 means all supported, 1 to 5 mean one format).
 */
package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.file.FileEntry;
import com.tf.thinkdroid.manager.file.FileFilter2;

import java.util.Locale;

public final class FileTypeFilter implements FileFilter2
{

    public boolean showHidden;
    public int fileType = 0;

    public FileTypeFilter(final boolean showHidden)
    {
        this.showHidden = showHidden;
    }

    @Override
    public final boolean accept(final FileEntry file)
    {
        boolean result = false;
        // Checked before the directory test, so hidden directories are also dropped when
        // showHidden is false.
        if (!showHidden && file.isHidden())
        {
            return false;
        }

        // Directories pass regardless of fileType, so the user can still browse into them.
        if (file.isDirectory())
        {
            return true;
        }

        final String name = file.getName();

        final int formatFlags = ProductUtils.getFormatFlags(FileUtils.getFileExtensionFromPath(name).toLowerCase(Locale.US).trim());

        // all supported formats
        if (fileType == 0)
        {
            // 0x1f covers the flags 1, 2, 4, 8 and 16, so any supported format passes. The other
            // branches compare for exact equality, so a value with two bits set passes only here.
            // A fileType above 5 accepts no files.
            result = (formatFlags & 0x1f) != 0;
        }
        // documents
        else if (fileType == 1)
        {
            result = (formatFlags == 1);
        }
        // spreadsheets
        else if (fileType == 2)
        {
            result = (formatFlags == 2);
        }
        // presentations
        else if (fileType == 3)
        {
            result = (formatFlags == 4);
        }
        // pdf
        else if (fileType == 4)
        {
            result = (formatFlags == 8);
        }
        // hwp
        else if (fileType == 5)
        {
            result = (formatFlags == 16);
        }

        return result;
    }
}
