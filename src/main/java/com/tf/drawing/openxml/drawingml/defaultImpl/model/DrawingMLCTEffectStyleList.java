/*
 * Effect style list that keeps style items in insertion order; addEffectStyle appends to the same
 * public list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTEffectStyleList extends DrawingMLObject {

    public ArrayList<DrawingMLCTEffectStyleItem> effectStyles = new ArrayList<DrawingMLCTEffectStyleItem>();
    
    public final void addEffectStyle(DrawingMLCTEffectStyleItem effectStyle) {
        effectStyles.add(effectStyle);
    }
}
