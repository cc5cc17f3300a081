/*
 * Wraps one percentage-typed value with no logic. The three positive-value wrappers nearby follow
 * the same single-val shape.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

/**
 * DrawingML CT_Percentage: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPercentage extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPercentage val = null;
}
