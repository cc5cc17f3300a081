/*
 * Static HSL to RGB conversion: hslToRgb derives two bounds, and hueToRgb maps each shifted hue
 * between them.
 */
package com.tf.common.awt;

/**
 * Colour space conversions.
 */
public final class ColorUtils {
    private ColorUtils() {
    }

    /** HSL (hue as a fraction 0..1 of the circle, saturation and lightness 0..1) to RGB 0..1. */
    public static float[] hslToRgb(float h, float s, float l) {
        if (s == 0) {
            return new float[] {l, l, l};
        }
        float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
        float p = 2 * l - q;
        // Red, green and blue read the hue shifted by +1/3, 0 and -1/3; h = 0, s = 1, l = 0.5
        // gives q = 1, p = 0 and the channels 1, 0, 0.
        return new float[] {hueToRgb(p, q, h + 1f / 3), hueToRgb(p, q, h), hueToRgb(p, q, h - 1f / 3)};
    }

    private static float hueToRgb(float p, float q, float t) {
        if (t < 0) {
            t += 1;
        }
        if (t > 1) {
            t -= 1;
        }
        if (t < 1f / 6) {
            return p + (q - p) * 6 * t;
        }
        if (t < 1f / 2) {
            return q;
        }
        if (t < 2f / 3) {
            return p + (q - p) * (2f / 3 - t) * 6;
        }
        return p;
    }
}
