/*
 * Keeps ref as a raw String, with no parsing or range check in this class.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_EffectReference: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTEffectReference extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String ref = null;
}
