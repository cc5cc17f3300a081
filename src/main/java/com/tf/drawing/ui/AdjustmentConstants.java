package com.tf.drawing.ui;

/**
 * The skews of the preset perspective shadows: A for the shadows that fall back or forward at
 * half the shape's height (presets 3, 4, 7 and 8), B for the long ones at its full height
 * (presets 11, 12, 15 and 16), so that both lean the same distance at their tips.
 */
public interface AdjustmentConstants {

    /** the skew (the tangent of 45 degrees) of the half-height perspective shadows */
    double A = 1.0d;

    /** the skew of the full-height perspective shadows */
    double B = 0.5d;
}
