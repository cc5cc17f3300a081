/*
 * Wraps a fill choice for underlines; the fill itself sits in _EG_FillProperties.object, two
 * levels below this object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextUnderlineFillGroupWrapper: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextUnderlineFillGroupWrapper extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGFillProperties _EG_FillProperties = null;
}
