/*
 * Holds a bullet size as a single DrawingMLSTTextFontSize value, the counterpart of
 * DrawingMLCTTextBulletSizePercent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

/**
 * DrawingML CT_TextBulletSizePoint: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextBulletSizePoint extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextFontSize val = null;
}
