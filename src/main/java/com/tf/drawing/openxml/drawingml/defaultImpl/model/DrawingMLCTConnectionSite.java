/*
 * Holds ang as a DrawingMLSTAdjAngle and pos as a DrawingMLCTAdjPoint2D, whose own x and y may
 * each be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;

/**
 * DrawingML CT_ConnectionSite: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTConnectionSite extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAdjAngle ang = null;
    public DrawingMLCTAdjPoint2D pos = null;
}
