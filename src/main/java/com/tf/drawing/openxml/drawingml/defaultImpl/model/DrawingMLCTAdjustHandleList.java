/*
 * Model object holding an ordered, initially empty list of adjust handle choices in a public
 * field.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTAdjustHandleList extends DrawingMLObject {
    public ArrayList<DrawingMLCTAdjustHandleListChoice> _CT_AdjustHandleListChoices = new ArrayList<DrawingMLCTAdjustHandleListChoice>();
    
}
