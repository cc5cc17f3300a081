/*
 * System color model: a value string, a last color hex value, and an ordered list of color
 * transforms.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import java.util.ArrayList;

public class DrawingMLCTSystemColor extends DrawingMLObject {
    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();

    public String val = null;
    public DrawingMLSTHexBinary3 lastClr = null;

    
}
