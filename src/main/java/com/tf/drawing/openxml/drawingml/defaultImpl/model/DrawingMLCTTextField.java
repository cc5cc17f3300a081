/*
 * Models a text field: id and type strings, optional rPr and pPr objects, and the text t, which
 * stays null if no text was read.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextField: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextField extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String id = null;
    public String type = null;
    public DrawingMLCTTextCharacterProperties rPr = null;
    public DrawingMLCTTextParagraphProperties pPr = null;
    public String t = null;
}
