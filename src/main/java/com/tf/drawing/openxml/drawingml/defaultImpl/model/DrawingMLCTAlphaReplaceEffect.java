/*
 * Holds field a, typed DrawingMLSTPositiveFixedPercentage, as its only data; the class is a plain
 * public-field holder with no checks.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * DrawingML CT_AlphaReplaceEffect: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTAlphaReplaceEffect extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedPercentage a = null;
}
