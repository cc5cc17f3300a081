/*
 * Preset color model: a value string that stays null until assigned, plus a list of color
 * transforms in order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTPresetColor extends DrawingMLObject {
    public ArrayList<DrawingMLEGColorTransform> _EG_ColorTransforms = new ArrayList<DrawingMLEGColorTransform>();
    public String val = null;
    
}
