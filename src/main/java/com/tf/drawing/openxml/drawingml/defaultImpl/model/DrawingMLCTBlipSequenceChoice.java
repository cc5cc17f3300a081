/*
 * Stores one child as a generic DrawingMLObject; consumers must inspect its runtime class to know
 * which element it is.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_BlipSequenceChoice: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBlipSequenceChoice extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLObject object = null;
}
