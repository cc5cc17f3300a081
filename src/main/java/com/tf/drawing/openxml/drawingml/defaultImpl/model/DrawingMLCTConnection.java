/*
 * Holds id as a DrawingMLSTDrawingElementId and idx as a boxed Integer, so an absent idx stays
 * null instead of zero.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

/**
 * DrawingML CT_Connection: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTConnection extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTDrawingElementId id = null;
    public Integer idx = null;
}
