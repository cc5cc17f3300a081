/*
 * Gives CalGray one component and turns its value into an equal grey, ignoring the white point,
 * black point and gamma; only clone carries those values over to the copy.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * CalGray: one component; drawn like DeviceGray (the calibration values are kept, not applied).
 */
final class CalGrayColorSpace extends ColorSpace {
    double whitePointX = 1, whitePointY = 1, whitePointZ = 1;
    double blackPointX, blackPointY, blackPointZ;
    double gamma = 1;

    CalGrayColorSpace() {
    }

    @Override
    final int getType() {
        return 1;
    }

    @Override
    final int getNumComponents() {
        return 1;
    }

    @Override
    final FixedColor createFixedColor() {
        return new FixedColor();
    }

    @Override
    final Color2 toRgb(FixedColor color) {
        // The single component is clamped by clampFixed and used for red, green and blue alike.
        int g = clampFixed(color.values[0]);
        return new Color2(g, g, g);
    }

    @Override
    public final Object clone() {
        CalGrayColorSpace copy = new CalGrayColorSpace();
        copy.whitePointX = whitePointX;
        copy.whitePointY = whitePointY;
        copy.whitePointZ = whitePointZ;
        copy.blackPointX = blackPointX;
        copy.blackPointY = blackPointY;
        copy.blackPointZ = blackPointZ;
        copy.gamma = gamma;
        return copy;
    }
}
