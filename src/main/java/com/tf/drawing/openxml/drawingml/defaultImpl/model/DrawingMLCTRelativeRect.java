/*
 * Four fields of one percentage type, reused by the gradient tileRect and the path-shade
 * fillToRect. Each field is nullable on its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CT_RelativeRect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTRelativeRect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage l = null;
    public DrawingMLSTPercentage t = null;
    public DrawingMLSTPercentage r = null;
    public DrawingMLSTPercentage b = null;
}
