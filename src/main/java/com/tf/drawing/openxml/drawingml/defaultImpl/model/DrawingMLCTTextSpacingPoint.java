/*
 * Holds spacing as one DrawingMLSTTextSpacingPoint value, the point counterpart of
 * DrawingMLCTTextSpacingPercent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPoint;

/**
 * DrawingML CT_TextSpacingPoint: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextSpacingPoint extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextSpacingPoint val = null;
}
