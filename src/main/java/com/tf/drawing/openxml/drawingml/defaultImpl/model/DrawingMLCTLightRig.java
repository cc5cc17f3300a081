/*
 * Holds two plain strings and a rotation object. The strings are not checked, and rot may stay
 * null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_LightRig: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTLightRig extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String rig = null;
    public String dir = null;
    public DrawingMLCTSphereCoords rot = null;
}
