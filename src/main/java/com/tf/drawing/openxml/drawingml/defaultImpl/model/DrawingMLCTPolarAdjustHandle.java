/*
 * Holds two reference strings, min and max bounds for each, and a position. Nothing here checks
 * that a min bound does not exceed its max.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingML CT_PolarAdjustHandle: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPolarAdjustHandle extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * gdRefR and gdRefAng are plain strings, and nothing here looks them up.
     */
    public String gdRefR = null;
    public DrawingMLSTAdjCoordinate minR = null;
    public DrawingMLSTAdjCoordinate maxR = null;
    public String gdRefAng = null;
    public DrawingMLSTAdjAngle minAng = null;
    public DrawingMLSTAdjAngle maxAng = null;
    public DrawingMLCTAdjPoint2D pos = null;
}
