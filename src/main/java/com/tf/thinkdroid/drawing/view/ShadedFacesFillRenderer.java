/*
 * Subclasses supply only data, a shading index per face and the face paths; each hook then returns
 * an array whose entry i belongs to face i, so colours, colour groups and paths line up. Paths are
 * parsed once in the constructor, while colours are worked out again from the shape on every call.
 */
package com.tf.thinkdroid.drawing.view;

import com.tf.drawing.AutoShape;
import com.tf.drawing.IShape;
import com.tf.drawing.vml.VmlPath;

import com.tf.awt.Color;
import com.tf.awt.geom.GeneralPath;

/**
 * Draws the shaded faces of a legacy 3D-looking shape over its fill: each face is a VML path in
 * the shape's 21600 x 21600 space (its formulas are the shape type's), filled with the fill
 * colour lightened or darkened by the face's shading, as the bevel faces of VmlFillRenderer are.
 * Shadings: 0 tinted by 0.4, 1 tinted by 0.2, 2 shaded to 0.8, 3 shaded to 0.6.
 */
abstract class ShadedFacesFillRenderer extends FillRenderer {

    private final VmlPath[] faces;
    private final int[] order;

    /**
     * @param order the shading of each face
     * @param paths the faces, as VML path expressions
     */
    ShadedFacesFillRenderer(final int[] order, final String... paths) {
        // Each order entry must lie in 0 to 3, or getColors throws ArrayIndexOutOfBoundsException;
        // order is kept by reference, not copied, and its length sets how many colours the hooks
        // return.
        this.order = order;
        this.faces = new VmlPath[paths.length];
        for (int i = 0; i < paths.length; ++i) {
            this.faces[i] = new VmlPath(paths[i]);
        }
    }

    @Override
    protected final Color[] getColors(final AutoShape shape) {
        // All four shadings are computed on every call even if few are used, e.g.
        // CanFillRenderer's {1} builds four colours and returns only the 0.2 tint.
        final Color[] shadings = new Color[] {
            this.getTintedColor(shape, 0.4f), this.getTintedColor(shape, 0.2f),
            this.getShadedColor(shape, 0.8f), this.getShadedColor(shape, 0.6f)
        };
        final Color[] result = new Color[this.order.length];
        for (int i = 0; i < result.length; ++i) {
            result[i] = shadings[this.order[i]];
        }
        return result;
    }

    @Override
    protected final Color[][] getColorGroups(final AutoShape shape) {
        final Color[][] shadingGroups = new Color[][] {
            this.getTintedColors(shape, 0.4f), this.getTintedColors(shape, 0.2f),
            this.getShadedColors(shape, 0.8f), this.getShadedColors(shape, 0.6f)
        };
        final Color[][] result = new Color[this.order.length][];
        for (int i = 0; i < result.length; ++i) {
            result[i] = shadingGroups[this.order[i]];
        }
        return result;
    }

    @Override
    protected final GeneralPath[] getPaths(final IShape shape, final float scaleX, final float scaleY) {
        final GeneralPath[] paths = new GeneralPath[this.faces.length];
        for (int i = 0; i < paths.length; ++i) {
            paths[i] = getVmlPath(this.faces[i], shape, scaleX, scaleY);
        }
        return paths;
    }
}
