/*
 * Pattern colour space with one component; as a plain RGB colour it is always black, and its
 * optional base space supplies colours for uncoloured patterns.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * Pattern: colours come from a pattern; an uncoloured pattern takes its colour in baseSpace.
 */
final class PatternColorSpace extends ColorSpace {
    ColorSpace baseSpace;

    PatternColorSpace(ColorSpace baseSpace) {
        this.baseSpace = baseSpace;
    }

    @Override
    final int getType() {
        return 10;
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
        // the pattern itself paints; as a plain colour it is black
        return new Color2(0, 0, 0);
    }

    @Override
    public final Object clone() {
        // The base space is cloned, so the copy does not share it; a null base stays null.
        return new PatternColorSpace(baseSpace != null ? (ColorSpace) baseSpace.clone() : null);
    }
}
