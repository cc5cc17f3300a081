package com.tf.drawing.util;

import com.tf.awt.Rectangle;

/**
 * Office stores the anchor of a shape turned by 45 to 135 (or 225 to 315) degrees with width and
 * height exchanged: the box of the turned shape. These helpers tell such rotations and turn the
 * box back.
 */
public final class RotationUtils {
    private RotationUtils() {
    }

    /** @return the rotation in degrees brought into [0, 360) */
    public static double normalize(double rotation) {
        double r = rotation % 360.0;
        return r < 0.0 ? r + 360.0 : r;
    }

    /** True when the anchor of a shape with this rotation (degrees) has width and height exchanged. */
    public static boolean needsBoundsSwap(double rotation) {
        double r = normalize(rotation);
        return (r >= 45.0 && r < 135.0) || (r >= 225.0 && r < 315.0);
    }

    /** Exchanges width and height of the rectangle about its centre (in place). */
    public static void swapBounds(Rectangle rect) {
        int w = rect.width;
        int h = rect.height;
        rect.x += (w - h) / 2;
        rect.y += (h - w) / 2;
        rect.width = h;
        rect.height = w;
    }
}
