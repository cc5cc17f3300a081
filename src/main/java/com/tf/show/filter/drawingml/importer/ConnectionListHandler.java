/*
 * Acts only when the element starts. It puts fresh, empty connection site and connection angle
 * lists into the shared ShapeProperties, so a geometry's cxnLst never carries entries over from an
 * earlier geometry.
 */
package com.tf.show.filter.drawingml.importer;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * a:cxnLst of a custom geometry: starts the connection site lists that the cxn (angle) and pos
 * (point) children fill and GeometryEndHandler reads.
 */
final class ConnectionListHandler extends BaseDrawingHandler {
    public ConnectionListHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        getShapeProperties().connectionSites = new ArrayList<>();
        getShapeProperties().connectionAngles = new ArrayList<>();
    }
}
