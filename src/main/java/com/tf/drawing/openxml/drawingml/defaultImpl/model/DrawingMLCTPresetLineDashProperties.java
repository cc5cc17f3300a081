/*
 * Holds one plain string, val, which nothing here checks against any set of values.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PresetLineDashProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPresetLineDashProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String val = null;
}
