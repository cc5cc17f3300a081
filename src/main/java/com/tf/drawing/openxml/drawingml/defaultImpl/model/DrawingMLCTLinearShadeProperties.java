/*
 * Holds an angle and a boxed flag. A null scaled means unset rather than false, and nothing here
 * applies a default angle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_LinearShadeProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTLinearShadeProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedAngle ang = null;
    public Boolean scaled = null;
}
