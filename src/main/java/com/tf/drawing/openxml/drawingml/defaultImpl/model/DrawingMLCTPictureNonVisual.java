/*
 * Pairs general non-visual drawing properties with picture-specific ones. Both are separate
 * objects, and either may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PictureNonVisual: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPictureNonVisual extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTNonVisualDrawingProps cNvPr = null;
    public DrawingMLCTNonVisualPictureProperties cNvPicPr = null;
}
