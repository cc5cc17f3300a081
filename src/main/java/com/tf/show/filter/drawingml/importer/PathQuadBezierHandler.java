/*
 * Adds an empty quadratic Bezier command to the path being built: a new
 * DrawingMLCTPath2DQuadBezierTo is wrapped in a choice and appended to the last path in
 * ShapeProperties.pathList.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;

import java.util.Iterator;

import org.xml.sax.Attributes;

final class PathQuadBezierHandler extends BaseDrawingHandler {

    public PathQuadBezierHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
        choice.object = new DrawingMLCTPath2DQuadBezierTo();

        DrawingMLCTPath2D path2D = null;
        // The loop walks to the last path the iterator yields, so the list must already hold a
        // path, as added by PathListHandler, before this element is read.
        Iterator<DrawingMLCTPath2D> iterator = getShapeProperties().pathList.paths.iterator();
        while (iterator.hasNext()) {
            path2D = iterator.next();
        }

        path2D.addPath2DChoice(choice);
    }
}
