/*
 * Places an object in 2D: a rot angle, two flip flags, an off point and an ext size; the Boolean
 * flips are null, not false, when absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

/**
 * DrawingML CT_Transform2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTransform2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * Stored in 60000ths of a degree, so 5400000 reads back as 90.0 from getAngle.
     */
    public DrawingMLSTAngle rot = null;
    public Boolean flipH = null;
    public Boolean flipV = null;
    public DrawingMLCTPoint2D off = null;
    public DrawingMLCTPositiveSize2D ext = null;
}
