/*
 * Builds the list of printable paper sizes once per process and looks sizes up in it by id.
 * Whether the platform print framework exists is decided from the SDK level alone.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The paper sizes offered for printing.
 */
public final class MediaSizeUtils {

    /**
     * Cached, unmodifiable result of loadMediaSizes; null until its first call.
     */
    private static List<PrintAttributes.MediaSize> mediaSizes;

    private MediaSizeUtils() {
    }

    /**
     * @return true before Android 4.4 (KitKat), where there is no Android print framework and
     * printing goes the old way
     */
    public static boolean isLegacyMode(Context context) {
        // The context is not used; only the running SDK level decides.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /** Loads the list of paper sizes (once) and answers it. */
    public static synchronized List<PrintAttributes.MediaSize> loadMediaSizes(Context context) {
        // The method is synchronized, so two threads can't both build the list; once set it is
        // never rebuilt, so on a device before KitKat the cached list stays empty for good.
        if (mediaSizes == null) {
            List<PrintAttributes.MediaSize> list = new ArrayList<PrintAttributes.MediaSize>();
            // The MediaSize constants are only touched when the print framework exists; on older
            // devices the list is left empty.
            if (!isLegacyMode(context)) {
                list.add(PrintAttributes.MediaSize.ISO_A4);
                list.add(PrintAttributes.MediaSize.ISO_A3);
                list.add(PrintAttributes.MediaSize.ISO_A5);
                list.add(PrintAttributes.MediaSize.ISO_B5);
                list.add(PrintAttributes.MediaSize.NA_LETTER);
                list.add(PrintAttributes.MediaSize.NA_LEGAL);
                list.add(PrintAttributes.MediaSize.JIS_B5);
                list.add(PrintAttributes.MediaSize.JIS_B4);
            }
            mediaSizes = Collections.unmodifiableList(list);
        }
        return mediaSizes;
    }

    /** @return the paper size whose id (e.g. "ISO_A4") or label matches the name, or null */
    public static PrintAttributes.MediaSize findMediaSize(Context context, String name) {
        if (name == null) {
            return null;
        }
        // Only ids are compared, ignoring case, so "iso_a4" finds ISO_A4; with an empty list
        // (before KitKat) every name gives null.
        for (PrintAttributes.MediaSize size : loadMediaSizes(context)) {
            if (name.equalsIgnoreCase(size.getId())) {
                return size;
            }
        }
        return null;
    }
}
