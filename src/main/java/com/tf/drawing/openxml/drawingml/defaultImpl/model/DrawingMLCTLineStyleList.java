/*
 * Line style list; addLineProperties appends line properties to the end of the public list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTLineStyleList extends DrawingMLObject {

    public ArrayList<DrawingMLCTLineProperties> lns = new ArrayList<DrawingMLCTLineProperties>();
    
    public final void addLineProperties(DrawingMLCTLineProperties prop) {
        lns.add(prop);
    }
}
