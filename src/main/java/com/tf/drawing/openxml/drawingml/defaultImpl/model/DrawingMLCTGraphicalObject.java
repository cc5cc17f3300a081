/*
 * Wraps a single graphic-data reference with no logic, so an instance whose field stays null
 * carries no content.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GraphicalObject: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGraphicalObject extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTGraphicalObjectData graphicData = null;
}
