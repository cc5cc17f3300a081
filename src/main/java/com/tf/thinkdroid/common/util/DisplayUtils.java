/*
 * Thin wrappers over DeviceUtils and the display density.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;

/**
 * Screen size helpers.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** @return true on a large (tablet-sized) screen */
    public static boolean isTablet(Context context) {
        return DeviceUtils.isLargeScreen(context);
    }

    /** @return the pixels of dip density-independent pixels, rounded */
    public static int dipToPixel(Context context, int dip) {
        // For example, a density of 1.5 turns 10 dip into 15 px, and 3 dip into 4.5, which rounds
        // to 5.
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
