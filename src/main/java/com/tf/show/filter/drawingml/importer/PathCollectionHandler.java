/*
 * Puts a new, empty path list on the shape properties each time the element starts. Paths from an
 * earlier geometry therefore never carry over into the next one.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;

import org.xml.sax.Attributes;

/**
 * a:pathLst of a custom geometry: starts the path list that the path elements (PathListHandler)
 * and their segments add to.
 */
final class PathCollectionHandler extends BaseDrawingHandler {
    public PathCollectionHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        getShapeProperties().pathList = new DrawingMLCTPath2DList();
    }
}
