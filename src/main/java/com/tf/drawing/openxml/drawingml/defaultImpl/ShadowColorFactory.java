/*
 * Returns null unless the preset is 13, 17 or 18 and a shadow color is given. Otherwise it copies
 * the color with copy2 and appends a tint(0.5f) operation after the copy's existing operations.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl;

import com.tf.drawing.color.operations.ColorOperationFactory;

/**
 * The second color of the preset shadows that draw two shadows: the double drop shadow (13) and
 * the outer and inner box shadows (17, 18), whose second shadow is the shadow color lightened
 * half way to white.
 */
public final class ShadowColorFactory {

    private ShadowColorFactory() {
    }

    /**
     * @param preset the number of the preset shadow
     * @param shadowColor the shadow color, or null
     * @return the second color, or null if the preset has none
     */
    public static DrawingMLMSOColor colorFor(int preset, DrawingMLMSOColor shadowColor) {
        if (shadowColor == null || (preset != 13 && preset != 17 && preset != 18)) {
            return null;
        }
        // The tint is added to the copy returned by copy2, never directly to shadowColor.
        DrawingMLMSOColor second = shadowColor.copy2();
        second.colorOperation.add(ColorOperationFactory.tint(0.5f));
        return second;
    }
}
