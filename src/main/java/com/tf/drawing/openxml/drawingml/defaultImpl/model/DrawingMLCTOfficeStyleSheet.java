/*
 * A top-level holder that ties a name to theme elements, object defaults, extra and custom color
 * lists, and extensions; every part is a separate nullable reference.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_OfficeStyleSheet: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTOfficeStyleSheet extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    public DrawingMLCTBaseStyles themeElements = null;
    public DrawingMLCTObjectStyleDefaults objectDefaults = null;
    public DrawingMLCTColorSchemeList extraClrSchemeLst = null;
    public DrawingMLCTCustomColorList custClrLst = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
