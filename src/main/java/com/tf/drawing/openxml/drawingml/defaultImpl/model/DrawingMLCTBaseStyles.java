/*
 * Gathers a color scheme, a font scheme and a style matrix held in fmtScheme, plus an extension
 * list; the holder only links these parsed parts.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_BaseStyles: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBaseStyles extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTColorScheme clrScheme = null;
    public DrawingMLCTFontScheme fontScheme = null;
    public DrawingMLCTStyleMatrix fmtScheme = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
