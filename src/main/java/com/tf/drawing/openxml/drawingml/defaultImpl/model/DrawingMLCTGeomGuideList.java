/*
 * Holds geometry guides in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTGeomGuideList extends DrawingMLObject {
    public ArrayList<DrawingMLCTGeomGuide> gds = new ArrayList<DrawingMLCTGeomGuide>();
    
}
