/*
 * Its only child, fillRect, points to a DrawingMLCTRelativeRect and stays null until something
 * assigns it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_StretchInfoProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTStretchInfoProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTRelativeRect fillRect = null;
}
