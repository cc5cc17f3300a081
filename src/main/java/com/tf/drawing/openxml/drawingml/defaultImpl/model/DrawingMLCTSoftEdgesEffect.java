/*
 * Holds one radius value of a positive-coordinate type and no logic; the glow effect class uses
 * the same type for its rad.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingML CT_SoftEdgesEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTSoftEdgesEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveCoordinate rad = null;
}
