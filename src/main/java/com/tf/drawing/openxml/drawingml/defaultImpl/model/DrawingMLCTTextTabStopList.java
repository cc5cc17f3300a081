/*
 * Holds tab stops in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTTextTabStopList extends DrawingMLObject {
    public ArrayList<DrawingMLCTTextTabStop> tabs = new ArrayList<DrawingMLCTTextTabStop>();
    
}
