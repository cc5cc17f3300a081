/*
 * Holds three unvalidated strings. Line properties reuse this one type for both headEnd and
 * tailEnd, as separate fields.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_LineEndProperties: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTLineEndProperties extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String type = null;
    public String w = null;
    public String len = null;
}
