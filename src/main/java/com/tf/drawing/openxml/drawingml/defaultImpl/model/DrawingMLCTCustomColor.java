/*
 * Pairs a name String with a color choice group; the name is not checked for emptiness or
 * uniqueness here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_CustomColor: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTCustomColor extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String name = null;
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
