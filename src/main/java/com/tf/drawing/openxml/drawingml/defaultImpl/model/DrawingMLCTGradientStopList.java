/*
 * Gradient stop list; addGradientStop appends to the end of the public list, keeping stops in
 * order.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTGradientStopList extends DrawingMLObject {
    public ArrayList<DrawingMLCTGradientStop> gss = new ArrayList<DrawingMLCTGradientStop>();
    
    public final void addGradientStop(DrawingMLCTGradientStop it) {
        gss.add(it);
    }

    
}
