/*
 * RGB color model: a three-byte hex value and an ordered list of color transforms.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.util.ArrayList;

public class DrawingMLCTSRgbColor extends DrawingMLObject {

    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    /**
     * Appends to the end of the same list, so the order in which transforms are added is kept.
     */
    public final void addColorTransform(DrawingMLEGColorTransform colorTransform) {
        _EG_ColorTransforms.add(colorTransform);
    }
    
    public DrawingMLSTHexBinary3 val = null;
}
