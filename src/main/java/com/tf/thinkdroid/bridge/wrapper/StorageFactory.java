/*
 * A static check of the device class, based on the system's screen configuration.
 */
package com.tf.thinkdroid.bridge.wrapper;

import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The device class the manager lays itself out for.
 */
public final class StorageFactory {
    private StorageFactory() {
    }

    /** @return true on a tablet: a screen at least 600 dp wide in its narrower direction */
    public static boolean isTablet() {
        Configuration c = Resources.getSystem().getConfiguration();
        // smallestScreenWidthDp does not depend on orientation, so a 600 by 960 dp screen counts
        // as a tablet in either orientation.
        return c.smallestScreenWidthDp >= 600;
    }
}
