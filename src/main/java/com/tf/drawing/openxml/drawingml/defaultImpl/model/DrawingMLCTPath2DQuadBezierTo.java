/*
 * Quadratic Bezier segment; addPoint appends adjustable points in order to the public pts list.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.model;

import java.util.ArrayList;

public class DrawingMLCTPath2DQuadBezierTo extends DrawingMLObject {
    public ArrayList<DrawingMLCTAdjPoint2D> pts = new ArrayList<DrawingMLCTAdjPoint2D>();
    public final void addPoint(DrawingMLCTAdjPoint2D adjPoint2D) {
        pts.add(adjPoint2D);
    }
}
