/*
 * Wraps one fill properties group in _EG_FillProperties and adds no data or behavior beyond it.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_FillEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTFillEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGFillProperties _EG_FillProperties = null;
}
