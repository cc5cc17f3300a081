/*
 * Groups a blur radius, a distance, a direction and a color-choice group as public fields with no
 * behavior.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_InnerShadowEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTInnerShadowEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * blurRad and dist share a coordinate type but are separate objects, so setting one leaves the
     * other null; dir uses a positive-angle type instead.
     */
    public DrawingMLSTPositiveCoordinate blurRad = null;
    public DrawingMLSTPositiveCoordinate dist = null;
    public DrawingMLSTPositiveFixedAngle dir = null;
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
