/*
 * Pairs blend, an unchecked String, with a fill properties group; unlike DrawingMLCTBlendEffect it
 * carries a fill instead of an effect container.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_FillOverlayEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTFillOverlayEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String blend = null;
    public DrawingMLEGFillProperties _EG_FillProperties = null;
}
