/*
 * Holds a single adjustable-point reference and no logic, the same shape as the move-to class.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_Path2DLineTo: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPath2DLineTo extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTAdjPoint2D pt = null;
}
