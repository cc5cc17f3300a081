/*
 * Holds custom colors in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTCustomColorList extends DrawingMLObject {
    public ArrayList<DrawingMLCTCustomColor> custClrs = new ArrayList<DrawingMLCTCustomColor>();
}
