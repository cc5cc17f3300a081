/*
 * Parses each present edge of the rectangle and stores the result as the geometry rectangle on the
 * shape properties, replacing any earlier one. Absent edges keep the new rectangle's initial
 * values.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomRect;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import org.xml.sax.Attributes;

/**
 * a:rect of a custom geometry: the text rectangle (l, t, r, b as coordinates or guide names),
 * which GeometryEndHandler turns into the shape's text box.
 */
final class TextRectHandler extends BaseDrawingHandler {
    public TextRectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        DrawingMLCTGeomRect rect = new DrawingMLCTGeomRect();
        // Edges are stored as parsed adjustable coordinates and are not resolved against the
        // shape's guides here, so a guide name stays symbolic until the geometry is finished.
        if (attributes.getValue("l") != null) {
            rect.l = DrawingMLSTAdjCoordinate.parse(attributes.getValue("l"));
        }
        if (attributes.getValue("t") != null) {
            rect.t = DrawingMLSTAdjCoordinate.parse(attributes.getValue("t"));
        }
        if (attributes.getValue("r") != null) {
            rect.r = DrawingMLSTAdjCoordinate.parse(attributes.getValue("r"));
        }
        if (attributes.getValue("b") != null) {
            rect.b = DrawingMLSTAdjCoordinate.parse(attributes.getValue("b"));
        }
        getShapeProperties().geomRect = rect;
    }
}
