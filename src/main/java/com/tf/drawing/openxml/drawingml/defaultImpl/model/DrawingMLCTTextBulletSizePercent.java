/*
 * Holds a bullet size as one value of its own percentage simple type; this class adds no range
 * check of its own.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletSizePercent;

/**
 * DrawingML CT_TextBulletSizePercent: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextBulletSizePercent extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public DrawingMLSTTextBulletSizePercent val = null;
}
