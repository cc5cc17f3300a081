/*
 * Carries outer-shadow parameters as public fields with no behavior, so every consumer must treat
 * each field as possibly null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_OuterShadowEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTOuterShadowEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * blurRad and dist share a positive-coordinate type and are set independently of each other.
     */
    public DrawingMLSTPositiveCoordinate blurRad = null;
    public DrawingMLSTPositiveCoordinate dist = null;
    public DrawingMLSTPositiveFixedAngle dir = null;
    public DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage sy = null;
    public DrawingMLSTFixedAngle kx = null;
    public DrawingMLSTFixedAngle ky = null;
    /**
     * algn is a plain string, not checked against any set of values.
     */
    public String algn = null;
    /**
     * This flag is boxed, so null stays distinct from false.
     */
    public Boolean rotWithShape = null;
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
