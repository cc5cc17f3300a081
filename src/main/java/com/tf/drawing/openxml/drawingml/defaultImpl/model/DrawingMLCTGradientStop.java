/*
 * Couples a position value with a color-choice group. Both start null, and nothing here checks
 * that either is ever set.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedPercentage;

/**
 * DrawingML CT_GradientStop: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTGradientStop extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositiveFixedPercentage pos = null;
    public DrawingMLEGColorChoice _EG_ColorChoice = null;
}
