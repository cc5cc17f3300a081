/*
 * Holds four public fields of one adjustable-coordinate type with no behavior. Each may be null
 * independently, so readers must check every field before use.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingML CT_GeomRect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGeomRect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAdjCoordinate l = null;
    public DrawingMLSTAdjCoordinate t = null;
    public DrawingMLSTAdjCoordinate r = null;
    public DrawingMLSTAdjCoordinate b = null;
}
