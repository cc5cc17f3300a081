/*
 * Pairs an unchecked preset name string with an optional guide list; the text-shape class has the
 * same two fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PresetGeometry2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPresetGeometry2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTGeomGuideList avLst = null;
    public String prst = null;
}
