/*
 * Adds no fields of its own, so an instance carries meaning only through its runtime type.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GrayscaleEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGrayscaleEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;
}
