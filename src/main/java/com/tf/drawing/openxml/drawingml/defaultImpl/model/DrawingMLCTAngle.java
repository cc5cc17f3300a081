/*
 * Wraps a single val of type DrawingMLSTAngle so an angle can appear as an element; no unit
 * conversion happens here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * DrawingML CT_Angle: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTAngle extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAngle val = null;
}
