/*
 * Pairs one script string with one typeface string, both kept raw with no validation in this
 * class.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_SupplementalFont: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTSupplementalFont extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String script = null;
    public String typeface = null;
}
