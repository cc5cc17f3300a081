/*
 * Holds x and y, each a DrawingMLSTAdjCoordinate; they are set independently, so one may be null
 * while the other is filled.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingML CT_AdjPoint2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTAdjPoint2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAdjCoordinate x = null;
    public DrawingMLSTAdjCoordinate y = null;
}
