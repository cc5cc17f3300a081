/*
 * Darkens packed RGB colors by scaling each channel by 0.7, optionally several times, and always
 * returns a fully opaque color, whatever the input alpha.
 */
package com.tf.cvchart.view.abs;

final class ColorShade {

    /**
     * Applies darken amount times, so an amount of zero or less returns color unchanged. Two steps
     * turn a red channel of 200 into 140 and then 98.
     */
    public static int darkenBy(int color, int amount) {
        int result = color;

        for (int i = amount - 1; i >= 0; i--) {
            result = darken(result);
        }

        return result;
    }

    public static int darken(int color) {
        double base = 0.7;

        // The int casts truncate, so 255 × 0.7 = 178.5 becomes 178.
        int r = (int)(red(color) * base);
        int g = (int)(green(color) * base);
        int b = (int)((color & 0xff) * base);

        return argb(r, g, b);
    }

    public static int red(int color) {
        return ((color >> 16) & 0xff);
    }

    public static int green(int color) {
        return ((color >> 8) & 0xff);
    }

    public static int argb(int r, int g, int b) {
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }
}
