/*
 * applyDpi and queryDpi are the hooks AbstractToolkit calls; only a positive dpi counts as set.
 */
package com.tf.thinkdroid.common.util;

import android.content.res.Resources;

import com.tf.common.awt.AbstractToolkit;

/**
 * The Android toolkit: keeps the dpi given by setDpi; before one is set it answers
 * the display's density dpi.
 */
public class AndroidToolkit extends AbstractToolkit {

    private int dpi;

    @Override
    protected void applyDpi(int dpi) {
        this.dpi = dpi;
    }

    @Override
    protected int queryDpi() {
        // Zero or negative means unset, so after applyDpi(-1), queryDpi gives the display's
        // density.
        if (dpi > 0) {
            return dpi;
        }
        try {
            return Resources.getSystem().getDisplayMetrics().densityDpi;
        } catch (RuntimeException e) {
            // Falls back to a fixed 160 when the system resources can't be read.
            return 160;
        }
    }
}
