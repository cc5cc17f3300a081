/*
 * Holds a boxed resize flag, where null differs from false, plus picture locks and an extension
 * list, all public and unchecked.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_NonVisualPictureProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTNonVisualPictureProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public Boolean preferRelativeResize = null;
    public DrawingMLCTPictureLocking picLocks = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
