/*
 * Pairs one DrawingMLCTColorScheme with one DrawingMLCTColorMapping so the two travel together;
 * either may be null on its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ColorSchemeAndMapping: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTColorSchemeAndMapping extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTColorScheme clrScheme = null;
    public DrawingMLCTColorMapping clrMap = null;
}
