package com.tf.thinkdroid.manager.util;

import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.manager.R;

/**
 * Maps a file name's format flag to a list icon.
 */
public final class FileIconUtil
{
    /**
     * Returns appropriated file icon resource id. search 'ic_file_' on resource for more icon
     * resource.
     * 
     * @param fileName file name whose extension selects the icon
     * @return icon resource id
     */
    public static int getFileIconResId(final String fileName)
    {
        final String ext = FileUtils.getFileExtensionFromPath(fileName);
        // The extension is not lower-cased here, unlike in FileTypeFilter.
        final int formatType = ProductUtils.getFormatFlags(ext);

        int id = R.drawable.ic_file_etc;
        // Only a single exact flag selects a specific icon; any other value keeps the generic
        // icon.
        switch (formatType)
        {
        case 1:
            id = R.drawable.ic_file_doc;
            break;
        case 2:
            id = R.drawable.ic_file_xls;
            break;
        case 4:
            id = R.drawable.ic_file_ppt;
            break;
        case 8:
            id = R.drawable.ic_file_pdf;
            break;
        case 16:
            id = R.drawable.ic_file_hwp;
            break;
        }
        return id;
    }
}
