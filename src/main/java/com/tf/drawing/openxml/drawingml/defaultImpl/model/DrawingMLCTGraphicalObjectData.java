/*
 * Graphical object data holding a uri string and a list typed as Object, so it can take elements
 * of any kind.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTGraphicalObjectData extends DrawingMLObject {
    
    public ArrayList<Object> objects = new ArrayList<Object>();

    public String uri = null;

}
