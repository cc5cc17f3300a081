/*
 * A single-field wrapper around a positive fixed-percentage value. It neither validates nor
 * defaults val, so readers must handle null.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * DrawingML CT_PositiveFixedPercentage: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPositiveFixedPercentage extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedPercentage val = null;
}
