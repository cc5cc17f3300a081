/*
 * Holds three default shape definitions of one type plus extensions. Each slot is independent, so
 * any may be null while the others are set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ObjectStyleDefaults: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTObjectStyleDefaults extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTDefaultShapeDefinition spDef = null;
    public DrawingMLCTDefaultShapeDefinition lnDef = null;
    public DrawingMLCTDefaultShapeDefinition txDef = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
