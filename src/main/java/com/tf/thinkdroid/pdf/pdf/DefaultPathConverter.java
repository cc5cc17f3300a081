/*
 * Implements the one-component gray color space: new colors start black, and toRgb clamps the
 * single fixed-point component and uses it for all three channels. Having no state, clone just
 * makes a new instance.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * DeviceGray: one component, gray level g gives RGB (g, g, g).
 */
public final class DefaultPathConverter extends ColorSpace {
    DefaultPathConverter() {
    }

    @Override
    final int getType() {
        return 0;
    }

    @Override
    final int getNumComponents() {
        return 1;
    }

    @Override
    final FixedColor createFixedColor() {
        // black
        return new FixedColor();
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        int g = clampFixed(color.values[0]);
        return new Color2(g, g, g);
    }

    @Override
    public final Object clone() {
        return new DefaultPathConverter();
    }
}
