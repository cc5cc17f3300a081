/*
 * Process-wide switches held in static volatile fields, so a change made on one thread is seen by
 * the others without locking; all four start enabled.
 */
package com.tf.thinkdroid.common.image;

/**
 * How the app's images are decoded and kept: whether decoded images are cached and recycled when
 * dropped, and whether they are drawn dithered and smoothed. An export turns caching and
 * recycling off while it draws and back on at its end.
 */
public final class ImageOptions {
    /**
     * Each setter only writes its own flag; readers see the latest value of each, but no two flags
     * are updated together.
     */
    private static volatile boolean cachingEnabled = true;
    private static volatile boolean recyclingEnabled = true;
    private static volatile boolean dithering = true;
    private static volatile boolean smoothing = true;

    private ImageOptions() {
    }

    public static void setCachingEnabled(boolean enabled) {
        cachingEnabled = enabled;
    }

    public static void setRecyclingEnabled(boolean enabled) {
        recyclingEnabled = enabled;
    }

    public static void setDithering(boolean enabled) {
        dithering = enabled;
    }

    public static void setSmoothing(boolean enabled) {
        smoothing = enabled;
    }
}
