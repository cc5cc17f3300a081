/*
 * Holds idx, a DrawingMLSTFontCollectionIndex, with an optional color choice group; the two are
 * independent, and either may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFontCollectionIndex;

/**
 * DrawingML CT_FontReference: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTFontReference extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTFontCollectionIndex idx = null;
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
