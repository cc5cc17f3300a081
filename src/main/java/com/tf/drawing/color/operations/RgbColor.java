/*
 * Holds a mutable color as four floats that the color operations change in place. It turns the
 * color back into a packed int or a Color by scaling each component to 0..255, with rounding and
 * clamping.
 */
package com.tf.drawing.color.operations;

import com.tf.awt.Color;

import java.io.Serializable;

/**
 * A color whose components run from 0 to 1, changed in place by the color operations. The three
 * components are red, green and blue, or hue, saturation and luminance between an
 * {@link RGBtoHSL} and an {@link HSLtoRGB} step.
 */
public class RgbColor implements Serializable {

    private static final long serialVersionUID = 1L;

    /** red, or hue */
    public float first;
    /** green, or saturation */
    public float second;
    /** blue, or luminance */
    public float third;
    /** the opacity */
    public float alpha = 1f;

    public RgbColor() {
    }

    public RgbColor(float first, float second, float third, float alpha) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.alpha = alpha;
    }

    public RgbColor(Color color) {
        // Divides each 0..255 channel by 255, so 255 becomes 1.0 and 128 becomes about 0.502.
        this(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f,
                color.getAlpha() / 255f);
    }

    /**
     * Takes the components of the other color.
     */
    public void set(RgbColor other) {
        this.first = other.first;
        this.second = other.second;
        this.third = other.third;
        this.alpha = other.alpha;
    }

    private static int toByte(float value) {
        // Rounds to the nearest step, then clamps, so 0.5 gives 128, 1.2 gives 255 and -0.1 gives
        // 0.
        int v = Math.round(value * 255f);
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    /**
     * @return the color, with its alpha
     */
    public Color toColor() {
        return new Color(toByte(first), toByte(second), toByte(third), toByte(alpha));
    }

    /**
     * @return the color as 0xRRGGBB, without alpha
     */
    public int toRgb() {
        // Alpha is dropped: first 1, second 0.5 and third 0 pack to 0xFF8000.
        return (toByte(first) << 16) | (toByte(second) << 8) | toByte(third);
    }

    @Override
    public String toString() {
        return "RgbColor[" + first + ", " + second + ", " + third + ", " + alpha + "]";
    }
}
