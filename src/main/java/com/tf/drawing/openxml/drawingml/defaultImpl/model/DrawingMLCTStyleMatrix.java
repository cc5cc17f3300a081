/*
 * Groups a name string with four separate list objects for fills, lines, effects and background
 * fills; each part is its own reference and may stay null independently.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_StyleMatrix: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTStyleMatrix extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    public DrawingMLCTFillStyleList fillStyleLst = null;
    public DrawingMLCTLineStyleList lnStyleLst = null;
    public DrawingMLCTEffectStyleList effectStyleLst = null;
    public DrawingMLCTBackgroundFillStyleList bgFillStyleLst = null;
}
