/*
 * Pairs the blend value, kept as an unchecked String, with a nested DrawingMLCTEffectContainer in
 * cont; there is no logic here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_BlendEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBlendEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String blend = null;
    public DrawingMLCTEffectContainer cont = null;
}
