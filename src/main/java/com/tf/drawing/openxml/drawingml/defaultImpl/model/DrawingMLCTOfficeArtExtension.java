/*
 * Keeps only the uri string, which nothing here parses or checks.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_OfficeArtExtension: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTOfficeArtExtension extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String uri = null;
}
