/*
 * Holds three DrawingMLSTPositiveFixedAngle fields, lat, lon and rev, each an object reference, so
 * an absent attribute stays null and is not confused with a zero angle.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

/**
 * DrawingML CT_SphereCoords: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTSphereCoords extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedAngle lat = null;
    public DrawingMLSTPositiveFixedAngle lon = null;
    public DrawingMLSTPositiveFixedAngle rev = null;
}
