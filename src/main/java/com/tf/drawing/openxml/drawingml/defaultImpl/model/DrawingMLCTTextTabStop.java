/*
 * One tab stop: a pos coordinate and an alignment kept as a raw string, both null until the
 * element's attributes are read.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;

/**
 * DrawingML CT_TextTabStop: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextTabStop extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate32 pos = null;
    public String algn = null;
}
