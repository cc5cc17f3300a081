/*
 * Gathers gradient settings as public references with no logic: stops, shading and the tile
 * rectangle are separate objects, and any of them may be absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GradientFillProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGradientFillProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * This is a boxed Integer, so null marks absence rather than 0.
     */
    public Integer flip = null;
    public Boolean rotWithShape = null;
    public DrawingMLCTGradientStopList gsLst = null;
    public DrawingMLEGShadeProperties _EG_ShadeProperties = null;
    public DrawingMLCTRelativeRect tileRect = null;
}
