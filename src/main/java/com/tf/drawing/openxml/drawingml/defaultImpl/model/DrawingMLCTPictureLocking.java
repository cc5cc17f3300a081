/*
 * Holds two boxed lock flags, where null differs from false, plus an extension list. Nothing here
 * enforces any lock.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_PictureLocking: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPictureLocking extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public Boolean noCrop = null;
    public Boolean noChangeAspect = null;
    public DrawingMLCTOfficeArtExtensionList extLst = null;
}
