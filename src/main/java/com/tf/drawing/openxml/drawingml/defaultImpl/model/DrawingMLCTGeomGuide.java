/*
 * Pairs two public, mutable strings with no logic, so callers must handle null and malformed text
 * themselves.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GeomGuide: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGeomGuide extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    public String fmla = null;
}
