/*
 * Holds extra color scheme entries in insertion order in a public list that starts empty.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTColorSchemeList extends DrawingMLObject {

    public ArrayList<DrawingMLCTColorSchemeAndMapping> extraClrSchemes = new ArrayList<DrawingMLCTColorSchemeAndMapping>();

}
