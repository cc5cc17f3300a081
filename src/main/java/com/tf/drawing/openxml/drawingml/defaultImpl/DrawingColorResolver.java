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
    public static RgbColor resolve(RgbColor scRgb) {
        RgbColor srgb = GammaCorrection.gammaCorrect(scRgb);
        srgb.first = Math.min(1f, srgb.first);
        srgb.second = Math.min(1f, srgb.second);
        srgb.third = Math.min(1f, srgb.third);
        return srgb;
    }
}
