/*
 * Holds a scheme name, majorFont and minorFont of the same DrawingMLCTFontCollection type, and an
 * extension list; nothing here chooses between the two collections.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_FontScheme: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTFontScheme extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    public DrawingMLCTFontCollection majorFont = null;
    public DrawingMLCTFontCollection minorFont = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
