/*
 * Effect container model that keeps effects in insertion order, with type and name strings that
 * stay null until assigned.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTEffectContainer extends DrawingMLObject {
    
    
    public ArrayList<DrawingMLEGEffect> _EG_Effects = new ArrayList<DrawingMLEGEffect>();
    public String type = null;
    public String name = null; 
    
    
}
