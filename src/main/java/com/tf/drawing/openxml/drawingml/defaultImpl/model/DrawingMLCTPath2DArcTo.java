/*
 * Four public fields with no logic: two of an adjustable-coordinate type and two of an
 * adjustable-angle type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

/**
 * DrawingML CT_Path2DArcTo: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPath2DArcTo extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTAdjCoordinate wR = null;
    public DrawingMLSTAdjCoordinate hR = null;
    /**
     * stAng and swAng share the adjustable-angle type, and nothing here checks their range or
     * resolves them.
     */
    public DrawingMLSTAdjAngle stAng = null;
    public DrawingMLSTAdjAngle swAng = null;
}
