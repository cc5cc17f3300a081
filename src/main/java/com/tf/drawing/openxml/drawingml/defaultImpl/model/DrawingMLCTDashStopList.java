/*
 * Holds dash stops in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTDashStopList extends DrawingMLObject {
    public ArrayList<DrawingMLCTDashStop> dss = new ArrayList<DrawingMLCTDashStop>();
    

    
    
}
