/*
 * Tests a picture style for the case where no adjustment applies.
 */
package com.tf.common.imageutil;

/**
 * Helpers on picture adjustments.
 */
public final class ImageUtils {
    private ImageUtils() {
    }

    /**
     * Whether the style leaves the picture as it is: default brightness and contrast (50), and no
     * recolouring, transparency, outline, glow, shadow, 3D effect or partial opacity.
     */
    public static boolean isNoEffect(ImageEffectStyle style) {
        // A null style counts as no effect, the same as a default one.
        if (style == null) {
            return true;
        }
        // Every listed field must match; any opacity other than 0 or 1 returns false, and so does
        // brightness 51.
        return style.brightness == 50 && style.contrast == 50 && !style.invert && !style.transparent
                && !style.fillEnabled && !style.lineEnabled && !style.glowEnabled && !style.shadowEnabled
                && !style.effectEnabled && style.effectStyle == 0 && style.highlightColor == null
                && (style.opacity == 0 || style.opacity == 1);
    }
}
