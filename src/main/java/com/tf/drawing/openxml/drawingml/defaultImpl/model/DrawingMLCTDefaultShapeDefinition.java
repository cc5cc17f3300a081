/*
 * Bundles shape properties, text body properties, a text list style and a shape style with an
 * extension list as one set of parsed defaults; nothing here merges them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_DefaultShapeDefinition: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTDefaultShapeDefinition extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTShapeProperties spPr = null;
    public DrawingMLCTTextBodyProperties bodyPr = null;
    public DrawingMLCTTextListStyle lstStyle = null;
    public DrawingMLCTShapeStyle style = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
