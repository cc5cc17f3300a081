/*
 * Holds a clrFrom color and a clrTo color as DrawingMLCTColor, plus useA boxed so that an absent
 * flag stays null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_ColorChangeEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTColorChangeEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public Boolean useA = null;
    public DrawingMLCTColor clrFrom = null;
    public DrawingMLCTColor clrTo = null;
}
