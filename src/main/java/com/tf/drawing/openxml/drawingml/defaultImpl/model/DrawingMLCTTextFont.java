/*
 * Describes one font by typeface string, panose value and two single-byte values; Byte lets
 * pitchFamily and charset stay null when their attributes are absent.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPanose;

/**
 * DrawingML CT_TextFont: the attributes and child elements of the element, null until set.
 */
public class DrawingMLCTTextFont extends DrawingMLObject {

    private static final long serialVersionUID = 1L;

    public String typeface = null;
    public DrawingMLSTPanose panose = null;
    public Byte pitchFamily = null;
    public Byte charset = null;
}
