/*
 * Holds connection sites in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTConnectionSiteList extends DrawingMLObject {
    public ArrayList<DrawingMLCTConnectionSite> cxns = new ArrayList<DrawingMLCTConnectionSite>();

}
