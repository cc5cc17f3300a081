/*
 * Keeps the bullet character string; the field is named _char because char is a Java keyword and
 * cannot name a field.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextCharBullet: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextCharBullet extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String _char = null;
}
