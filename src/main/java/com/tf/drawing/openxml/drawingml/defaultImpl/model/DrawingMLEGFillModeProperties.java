/*
 * Holds one fill mode choice in object, typed only as DrawingMLObject, so readers check its class
 * first.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML EG_FillModeProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLEGFillModeProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLObject object = null;
}
