/*
 * Holds spacing as one DrawingMLSTTextSpacingPercent value, the percentage counterpart of
 * DrawingMLCTTextSpacingPoint.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPercent;

/**
 * DrawingML CT_TextSpacingPercent: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextSpacingPercent extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextSpacingPercent val = null;
}
