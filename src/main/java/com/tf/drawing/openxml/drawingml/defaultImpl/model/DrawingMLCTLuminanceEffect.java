/*
 * bright and contrast share a fixed-percentage type but are independent fields, so either can be
 * null while the other is set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

/**
 * DrawingML CT_LuminanceEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTLuminanceEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTFixedPercentage bright = null;
    public DrawingMLSTFixedPercentage contrast = null;
}
