/*
 * Groups camera, light rig, backdrop and extension references. Each is independent, so a scene may
 * lack any of them.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_Scene3D: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTScene3D extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTCamera camera = null;
    public DrawingMLCTLightRig lightRig = null;
    public DrawingMLCTBackdrop backdrop = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
