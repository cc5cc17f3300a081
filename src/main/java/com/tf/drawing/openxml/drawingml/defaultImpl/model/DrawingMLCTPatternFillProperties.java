/*
 * Holds an unchecked preset string with foreground and background colors of one type; either color
 * may be null on its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PatternFillProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPatternFillProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String prst = null;
    public DrawingMLCTColor fgClr = null;
    public DrawingMLCTColor bgClr = null;
}
