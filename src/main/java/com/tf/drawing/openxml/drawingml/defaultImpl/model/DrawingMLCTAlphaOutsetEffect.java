/*
 * Holds rad typed as DrawingMLSTCoordinate, unlike the blur effect's DrawingMLSTPositiveCoordinate
 * rad; there is no logic here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * DrawingML CT_AlphaOutsetEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTAlphaOutsetEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate rad = null;
}
