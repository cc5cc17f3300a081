/*
 * HSL color model: a list of color transforms in order, plus hue, saturation and luminance values
 * that stay null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import java.util.ArrayList;

public class DrawingMLCTHslColor extends DrawingMLObject {

    /**
     * Transforms are kept in the order they were added.
     */
    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();

    public DrawingMLSTPositiveFixedAngle hue = null;
    public DrawingMLSTPercentage sat = null;
    public DrawingMLSTPercentage lum = null;
}
