/*
 * Every FillRenderer hook forwards to one private VmlFillRenderer, so colours, colour groups and
 * paths stay identical to its bevel output.
 */
package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;

import com.tf.awt.Color;
import com.tf.awt.geom.GeneralPath;

/**
 * The four faces of a bevel (shape type 84): the same four bevel faces the action buttons are
 * drawn with (VmlFillRenderer without further paths).
 */
final class BevelFillRenderer extends FillRenderer {

    /**
     * Created with this renderer and never replaced, so all three hooks share one instance.
     */
    private final VmlFillRenderer faces = new VmlFillRenderer();

    @Override
    protected Color[][] getColorGroups(AutoShape shape) {
        return faces.getColorGroups(shape);
    }

    @Override
    protected GeneralPath[] getPaths(IShape shape, float scaleX, float scaleY) {
        return faces.getPaths(shape, scaleX, scaleY);
    }

    @Override
    protected Color[] getColors(AutoShape shape) {
        return faces.getColors(shape);
    }
}
