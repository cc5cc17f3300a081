/*
 * A 3D vector as three coordinate components dx, dy and dz; any of them may be null when its
 * attribute was not set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

/**
 * DrawingML CT_Vector3D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTVector3D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTCoordinate dx = null;
    public DrawingMLSTCoordinate dy = null;
    public DrawingMLSTCoordinate dz = null;
}
