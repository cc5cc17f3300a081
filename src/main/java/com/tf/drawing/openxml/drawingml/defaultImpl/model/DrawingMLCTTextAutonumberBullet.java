/*
 * Holds an autonumber bullet as a raw type string plus a start number; a null startAt leaves the
 * starting value to whatever code reads this object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletStartAtNum;

/**
 * DrawingML CT_TextAutonumberBullet: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextAutonumberBullet extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String type = null;
    public DrawingMLSTTextBulletStartAtNum startAt = null;
}
