/*
 * Holds w and h as DrawingMLSTPositiveCoordinate and prst as a raw String, which this class never
 * checks against any list of allowed values.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingML CT_Bevel: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBevel extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveCoordinate w = null;
    public DrawingMLSTPositiveCoordinate h = null;
    public String prst = null;
}
