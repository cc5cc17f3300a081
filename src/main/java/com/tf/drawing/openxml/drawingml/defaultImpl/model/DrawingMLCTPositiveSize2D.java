/*
 * Two fields of one positive-coordinate type with no logic. Nothing here rejects an instance where
 * one field is set without the other.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

/**
 * DrawingML CT_PositiveSize2D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPositiveSize2D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveCoordinate cx = null;
    public DrawingMLSTPositiveCoordinate cy = null;
}
