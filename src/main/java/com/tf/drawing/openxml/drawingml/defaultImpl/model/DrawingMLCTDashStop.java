/*
 * Holds d and sp, both DrawingMLSTPositivePercentage, as the two values of one stop; no check ties
 * them to each other.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositivePercentage;

/**
 * DrawingML CT_DashStop: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTDashStop extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTPositivePercentage d = null;
    public DrawingMLSTPositivePercentage sp = null;
}
