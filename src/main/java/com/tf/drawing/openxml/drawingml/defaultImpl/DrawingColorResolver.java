/*
 * Converts linear color values to sRGB through GammaCorrection, either for a single 0..100000
 * component or for a whole RgbColor.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.color.operations.RgbColor;

/**
 * Resolves the colors that DrawingML gives in scRGB (a:scrgbClr, linear components) to the sRGB
 * colors that are drawn.
 */
public final class DrawingColorResolver {

    private DrawingColorResolver() {
    }

    /**
     * @param scRgb a linear color
     * @return its sRGB color, components clamped to 0..1
     */
    /**
     * One component of an a:scrgbClr as sRGB.
     *
     * @param linearPercent the linear component in thousandths of a percent (0 to 100000)
     * @return the sRGB component, 0 to 255
     */
    public static int toRgbComponent(int linearPercent) {
        // Clamped before conversion, so 250000 is treated as 100000 and a negative value as 0.
        float linear = Math.max(0f, Math.min(1f, linearPercent / 100000f));
        // Capped at 1 so the result never exceeds 255.
        float srgb = Math.min(1f, GammaCorrection.toSrgb(linear));
        return Math.round(srgb * 255f);
    }

    public static RgbColor resolve(RgbColor scRgb) {
        RgbColor srgb = GammaCorrection.gammaCorrect(scRgb);
        // The three color components are capped at 1; alpha is returned as gammaCorrect leaves it.
        srgb.first = Math.min(1f, srgb.first);
        srgb.second = Math.min(1f, srgb.second);
        srgb.third = Math.min(1f, srgb.third);
        return srgb;
    }
}
