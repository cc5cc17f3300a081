/*
 * Bundles group-level transform, fill, effect, 3D scene and extension data as independent public
 * references, and any subset of them may be null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_GroupShapeProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGroupShapeProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    /**
     * This is a plain string, and nothing here validates it against a fixed set of values.
     */
    public String bwMode = null;
    public DrawingMLCTGroupTransform2D xfrm = null;
    public DrawingMLEGFillProperties _EG_FillProperties = null;
    public DrawingMLEGEffectProperties _EG_EffectProperties = null;
    public DrawingMLCTScene3D scene3d = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
