/*
 * Holds six values: sx and sy as percentages, kx and ky as fixed angles, tx and ty as coordinates.
 * Unlike DrawingMLCTTransform2D it keeps no flip or child objects, and each value is null until
 * set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CT_TransformEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTransformEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage sy = null;
    public DrawingMLSTFixedAngle kx = null;
    public DrawingMLSTFixedAngle ky = null;
    public DrawingMLSTCoordinate tx = null;
    public DrawingMLSTCoordinate ty = null;
}
