/*
 * Passes the three DeviceRGB components to Color2, each clamped by clampFixed; clone needs no
 * state, so it returns a new instance.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * DeviceRGB: three components taken as they are.
 */
public final class ColorMapping extends ColorSpace {
    ColorMapping() {
    }

    @Override
    final int getType() {
        // Type code 2; CalGrayColorSpace returns 1.
        return 2;
    }

    @Override
    final int getNumComponents() {
        return 3;
    }

    @Override
    final FixedColor createFixedColor() {
        // black
        return new FixedColor();
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        return new Color2(clampFixed(color.values[0]), clampFixed(color.values[1]), clampFixed(color.values[2]));
    }

    @Override
    public final Object clone() {
        return new ColorMapping();
    }
}
