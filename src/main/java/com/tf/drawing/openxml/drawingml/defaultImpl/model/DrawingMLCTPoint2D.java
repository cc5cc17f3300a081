/*
 * Two fields of one coordinate type with no logic; the 3D point class repeats them and adds a
 * third.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * DrawingML CT_Point2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPoint2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate x = null;
    public DrawingMLSTCoordinate y = null;
}
