/*
 * Holds z as a DrawingMLSTCoordinate object, so a missing value is null and stays distinct from a
 * coordinate of zero.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * DrawingML CT_FlatText: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTFlatText extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate z = null;
}
