/*
 * Path list; addPath appends each 2D path to the end of the public paths list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTPath2DList extends DrawingMLObject {
    public ArrayList<DrawingMLCTPath2D> paths = new ArrayList<DrawingMLCTPath2D>();
    public final void addPath(DrawingMLCTPath2D path2D) {
        paths.add(path2D);
    }
}
