/*
 * Wraps a single color-choice group; the glow, gradient stop and shadow classes embed the same
 * group type directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_SolidColorFillProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTSolidColorFillProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
