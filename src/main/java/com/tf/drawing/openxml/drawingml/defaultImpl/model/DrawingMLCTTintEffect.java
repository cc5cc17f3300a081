/*
 * Holds hue as a positive fixed angle, the same type DrawingMLCTSphereCoords uses, and amt as a
 * fixed percentage, each null when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_TintEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTintEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedAngle hue = null;
    public DrawingMLSTFixedPercentage amt = null;
}
