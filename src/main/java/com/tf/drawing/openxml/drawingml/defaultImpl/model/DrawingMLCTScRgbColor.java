/*
 * RGB color with percentage red, green and blue components, each null until assigned, plus an
 * ordered transform list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPercentage;

import java.util.ArrayList;

public class DrawingMLCTScRgbColor extends DrawingMLObject {
    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();

    public DrawingMLSTPercentage r = null; 
    public DrawingMLSTPercentage g = null;
    public DrawingMLSTPercentage b = null;
    
}
