/*
 * Groups an anchor of type DrawingMLCTPoint3D and two DrawingMLCTVector3D values, norm and up,
 * with an extension list; nothing relates the three to each other here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_Backdrop: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTBackdrop extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTPoint3D anchor = null;
    public DrawingMLCTVector3D norm = null;
    public DrawingMLCTVector3D up = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
