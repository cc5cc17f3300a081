/*
 * A line break holds only optional run properties in rPr, the same type a text field uses.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextLineBreak: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextLineBreak extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTTextCharacterProperties rPr = null;
}
