/*
 * Computes a display's effective density in dots per inch. It chooses between the system's
 * reported metrics and a scaling based on the device profile's stored width, and orientation
 * decides which profile dimension serves as that width.
 */
package com.tf.thinkdroid.common.system;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

/**
 * Contains various utility methods related to Android {@link Display Device}s.
 */
public final class DisplayUtil {
    
    /** The reference display density. */
    private static final float REFERENCE_DENSITY = 160.0f;
    
    /** The reference display width, in pixels. */
    private static final float REFERENCE_WIDTH = 1440.0f;

    /**
     * Returns true if the specified display is in its natural (unrotated) orientation.
     *
     * @param display a non-null {@link Display}
     * @return true if the display rotation is {@link Surface#ROTATION_0}
     */
    public static boolean isPortrait(final Display display) {
        // Any rotation other than ROTATION_0, including 180 degrees, counts as not portrait.
        return (display.getOrientation() == Surface.ROTATION_0);
    }

    /**
     * Returns the <em>best-fit</em> visual density, <i> dots-per-inch</i>,
     * of the specified display, given the currently selected display mode.
     *
     * @param display a non-null {@link Display}
     * @return the <em>best-fit</em> visual density of the
     *         specified display, given the currently selected display mode
     */
    public static float getDisplayDensity(final Display display) {
        final float density;

        if (DeviceProfile.isFallbackProfile()) {
            final DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Scales the 160 dpi baseline by the system factor, so a density of 2.0 gives 320;
            // with the built-in fallback profile this branch is always taken.
            density = REFERENCE_DENSITY * dm.density;
        } else {
            // When the display is rotated, the profile height is treated as the width.
            final int displayWidth = isPortrait(display)
                                   ? DeviceProfile.getDisplayWidth()
                                   : DeviceProfile.getDisplayHeight();

            // Ratio of the profile width to 1440 pixels; the live width divided by it gives the
            // density, so a profile width of 2556 gives 1.775, and 1440 live pixels then give
            // about 811.
            final float widthRatio = (displayWidth / REFERENCE_WIDTH);
            final DisplayMetrics metrics = new DisplayMetrics();

            display.getMetrics(metrics);

            final int currentDisplayWidth = metrics.widthPixels;
            density = currentDisplayWidth / widthRatio;
        }

        return density;
    }

    /**
     * @return the display the activity's window is on
     */
    public static Display getDisplay(final android.app.Activity activity) {
        return activity.getWindowManager().getDefaultDisplay();
    }
}
