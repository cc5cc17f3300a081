/*
 * Wraps one extension-list group. An instance with a null group holds no extensions, and the
 * wrapper adds no logic.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_OfficeArtExtensionList: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTOfficeArtExtensionList extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLEGOfficeArtExtensionList _EG_OfficeArtExtensionList = null;
}
