/*
 * Joins an effect properties group with optional 3D settings in scene3d and sp3d, each of which
 * may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_EffectStyleItem: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTEffectStyleItem extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGEffectProperties _EG_EffectProperties = null;
    public DrawingMLCTScene3D scene3d = null;
    public DrawingMLCTShape3D sp3d = null;
}
