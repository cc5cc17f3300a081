/*
 * Holds prst as an unchecked String, fov as DrawingMLSTFOVAngle, zoom as
 * DrawingMLSTPositivePercentage and rot as DrawingMLCTSphereCoords; each field is set
 * independently and none is derived from another.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFOVAngle;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * DrawingML CT_Camera: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTCamera extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String prst = null;
    public DrawingMLSTFOVAngle fov = null;
    public DrawingMLSTPositivePercentage zoom = null;
    public DrawingMLCTSphereCoords rot = null;
}
