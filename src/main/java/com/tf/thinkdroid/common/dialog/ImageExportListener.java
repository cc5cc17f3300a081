package com.tf.thinkdroid.common.dialog;

import android.content.DialogInterface;

/**
 * Told the choice of the image export dialog when OK is pressed.
 */
public interface ImageExportListener {

    /**
     * @param which 0: the document fitted to one image per file; 1: one image per page
     * @param startPageIndex 1 when repeated pages (headers/footers) go in each image, else 0
     */
    void onOk(DialogInterface dialog, int which, int startPageIndex);
}
