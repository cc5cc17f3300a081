/*
 * Holds one nested DrawingMLCTEffectContainer in cont, so effects can nest inside each other;
 * there is no logic here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_AlphaModulateEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTAlphaModulateEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTEffectContainer cont = null;
}
