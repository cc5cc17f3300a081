/*
 * Each of the three channels is converted on its own, through toSrgb or toLinear, and alpha is
 * copied unchanged into a new RgbColor, so the argument is never modified. The two curves are
 * inverses, so a round trip returns a channel up to float rounding.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.color.operations.RgbColor;

/**
 * Converts colors between linear RGB (as scRGB, in which DrawingML mixes tints and shades) and
 * sRGB, with the sRGB transfer function. Alpha is not changed.
 */
public final class GammaCorrection {

    private GammaCorrection() {
    }

    /**
     * Inputs at or below 0 give 0, and values above 1 are not clamped. Example: 0.5 becomes 1.055
     * × 0.5^(1/2.4) − 0.055 ≈ 0.735.
     */
    static float toSrgb(float linear) {
        if (linear <= 0f) {
            return 0f;
        }
        if (linear <= 0.0031308f) {
            return 12.92f * linear;
        }
        return (float) (1.055d * Math.pow(linear, 1d / 2.4d) - 0.055d);
    }

    /**
     * Example: 0.5 becomes ((0.5 + 0.055) / 1.055)^2.4 ≈ 0.214; inputs at or below 0.04045 take
     * the straight segment instead.
     */
    private static float toLinear(float srgb) {
        if (srgb <= 0f) {
            return 0f;
        }
        if (srgb <= 0.04045f) {
            return srgb / 12.92f;
        }
        return (float) Math.pow((srgb + 0.055d) / 1.055d, 2.4d);
    }

    /**
     * @return the sRGB color of a linear one
     */
    public static RgbColor gammaCorrect(RgbColor linear) {
        return new RgbColor(toSrgb(linear.first), toSrgb(linear.second), toSrgb(linear.third),
                linear.alpha);
    }

    /**
     * @return the linear color of an sRGB one
     */
    public static RgbColor invGammaCorrect(RgbColor srgb) {
        return new RgbColor(toLinear(srgb.first), toLinear(srgb.second), toLinear(srgb.third),
                srgb.alpha);
    }
}
