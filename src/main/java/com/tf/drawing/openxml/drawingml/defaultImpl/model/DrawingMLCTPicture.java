/*
 * Links a drawing AutoShape to its blip fill and non-visual properties. The three references are
 * independent, and none of them is created here.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.AutoShape;

/**
 * DrawingML CT_Picture: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTPicture extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public AutoShape shape = null;
    public DrawingMLCTBlipFillProperties blipFill = null;
    public DrawingMLCTPictureNonVisual nvPicPr = null;
}
