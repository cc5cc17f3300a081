/*
 * Wraps a picture bullet; the single blip field holds the DrawingMLCTBlip object and is null until
 * assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

/**
 * DrawingML CT_TextBlipBullet: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextBlipBullet extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLCTBlip blip = null;
}
