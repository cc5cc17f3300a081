/*
 * Holds rad as a DrawingMLSTPositiveCoordinate and grow as a boxed Boolean, so an absent grow
 * stays null rather than false.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingML CT_BlurEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBlurEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveCoordinate rad = null;
    public Boolean grow = null;
}
