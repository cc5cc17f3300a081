/*
 * On start, creates an empty move-to choice and appends it to the newest path, so the following pt
 * child can supply the point. The choice is already in the path before its point is read. Nothing
 * happens at the element's end.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * a:moveTo in a custom geometry path: appends a move to the point its pt child gives (PathPointHandler) to the last path of the path list.
 */
final class MoveToHandler extends BaseDrawingHandler {
    public MoveToHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
        choice.object = new DrawingMLCTPath2DMoveTo();
        // The path list must hold at least one path. With an empty list, paths.get(-1) throws
        // IndexOutOfBoundsException.
        ArrayList<DrawingMLCTPath2D> paths = getShapeProperties().pathList.paths;
        paths.get(paths.size() - 1).addPath2DChoice(choice);
    }
}
