/*
 * Wraps one spacing choice; object is typed only as DrawingMLObject, so readers must check its
 * class before use.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextSpacing: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextSpacing extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLObject object = null;
}
