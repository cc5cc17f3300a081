/*
 * Carries only an extension list in extLst and adds no other data or behavior to DrawingMLObject.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ConnectorLocking: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTConnectorLocking extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
