/*
 * Two fields of one percentage type with no logic. They are set independently, so one may be null
 * while the other holds a value.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CT_RelativeOffsetEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTRelativeOffsetEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage tx = null;
    public DrawingMLSTPercentage ty = null;
}
