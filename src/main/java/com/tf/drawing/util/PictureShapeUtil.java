/*
 * Decides whether a picture's fill and border are drawn. Both checks read the format's boolean
 * flag. They trust that flag when the shape resolves through a parent; otherwise they also require
 * the format to be defined on the shape itself.
 */
package com.tf.drawing.util;

import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;

/**
 * Fill and line of picture shapes. A picture shows a fill or a border only when one is set for it:
 * the drawing defaults (filled, line visible) do not apply. A picture that resolves through a
 * parent (a placeholder, a style) takes the resolved flags.
 */
public final class PictureShapeUtil {
    private PictureShapeUtil() {
    }

    /** True when the picture's fill is drawn. */
    public static boolean isFillVisible(IShape shape) {
        // No shape or no fill format means there is nothing to draw.
        if (shape == null || shape.getFillFormat() == null) {
            return false;
        }
        boolean filled = shape.getFillFormat().getBooleanProperty(FillFormat.filled);
        if (shape.getResolveParent() != null) {
            return filled;
        }
        // Example: a picture with no resolve parent and no defined fill format returns false even
        // when the filled flag reads true from the defaults.
        return shape.isDefined(IShape.FILL_FORMAT) && filled;
    }

    /** True when the picture's border is drawn. */
    public static boolean isLineVisible(IShape shape) {
        if (shape == null || shape.getLineFormat() == null) {
            return false;
        }
        boolean visible = shape.getLineFormat().getBooleanProperty(LineFormat.visible);
        if (shape.getResolveParent() != null) {
            return visible;
        }
        // Same rule as for the fill: a line format that is not defined hides the border despite a
        // true visible flag.
        return shape.isDefined(IShape.LINE_FORMAT) && visible;
    }
}
