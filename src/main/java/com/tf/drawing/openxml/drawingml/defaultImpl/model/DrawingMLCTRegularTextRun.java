/*
 * Pairs a character-properties reference with a String field. Either can be null, and no logic
 * sits between them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_RegularTextRun: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTRegularTextRun extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTTextCharacterProperties rPr = null;
    public String t = null;
}
