/*
 * Has the same two fields as the preset geometry class, so only the runtime type separates the two
 * kinds of preset.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PresetTextShape: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPresetTextShape extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTGeomGuideList avLst = null;
    public String prst = null;
}
