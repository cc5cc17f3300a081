/*
 * Describes a handle movable on two axes: gdRefX with bounds minX and maxX, gdRefY with minY and
 * maxY, and the handle position pos. Each axis is independent and any field may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingML CT_XYAdjustHandle: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTXYAdjustHandle extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String gdRefX = null;
    public DrawingMLSTAdjCoordinate minX = null;
    public DrawingMLSTAdjCoordinate maxX = null;
    public String gdRefY = null;
    public DrawingMLSTAdjCoordinate minY = null;
    public DrawingMLSTAdjCoordinate maxY = null;
    public DrawingMLCTAdjPoint2D pos = null;
}
