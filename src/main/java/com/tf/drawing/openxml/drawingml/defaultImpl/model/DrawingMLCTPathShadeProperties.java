/*
 * Holds an int field beside one relative-rectangle reference.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PathShadeProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPathShadeProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * Because path is a primitive int, unset is marked by -1 rather than null, and readers must
     * test for -1 before using it.
     */
    public int path = -1;
    public DrawingMLCTRelativeRect fillToRect = null;
}
