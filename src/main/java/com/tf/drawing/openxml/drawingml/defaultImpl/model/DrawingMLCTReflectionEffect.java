/*
 * Carries reflection parameters as fourteen public fields with no behavior. Each is independently
 * nullable and no defaults are filled in, so consumers must supply their own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * DrawingML CT_ReflectionEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTReflectionEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveCoordinate blurRad = null;
    /**
     * stA, stPos, endA and endPos share the positive fixed-percentage type, and nothing here
     * checks that the start and end positions are ordered.
     */
    public DrawingMLSTPositiveFixedPercentage stA = null;
    public DrawingMLSTPositiveFixedPercentage stPos = null;
    public DrawingMLSTPositiveFixedPercentage endA = null;
    public DrawingMLSTPositiveFixedPercentage endPos = null;
    public DrawingMLSTPositiveCoordinate dist = null;
    /**
     * dir and fadeDir share an angle type but are separate fields.
     */
    public DrawingMLSTPositiveFixedAngle dir = null;
    public DrawingMLSTPositiveFixedAngle fadeDir = null;
    public DrawingMLSTPercentage sx = null;
    public DrawingMLSTPercentage sy = null;
    public DrawingMLSTFixedAngle kx = null;
    public DrawingMLSTFixedAngle ky = null;
    /**
     * algn is an unchecked string, and rotWithShape is boxed so that null differs from false.
     */
    public String algn = null;
    public Boolean rotWithShape = null;
}
