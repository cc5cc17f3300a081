/*
 * A single-field wrapper around a positive-percentage value. It neither validates nor defaults
 * val, so readers must handle null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * DrawingML CT_PositivePercentage: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPositivePercentage extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositivePercentage val = null;
}
