/*
 * Turns each adjusted-point element into a connection site on the shape being read. The x and y
 * attributes are parsed as adjustable coordinates, converted with
 * DrawingMLValueConverter.toCoordinate, and appended to the connectionSites collection in the
 * shared ShapeProperties, so repeated elements add sites in document order.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.ConnectionSite;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAdjCoordinate;

import java.util.Collection;

import org.xml.sax.Attributes;

final class AdjPointHandler extends BaseDrawingHandler {

    public AdjPointHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        Collection<ConnectionSite> connectionSites = getShapeProperties().connectionSites;
        DrawingMLCTAdjPoint2D point2D = new DrawingMLCTAdjPoint2D();
        // A missing attribute leaves that coordinate as the new DrawingMLCTAdjPoint2D holds it,
        // and the point is still converted and added.
        if (attributes.getValue("x") != null) {
            point2D.x = DrawingMLSTAdjCoordinate.parse(attributes.getValue("x"));
        }

        if (attributes.getValue("y") != null) {
            point2D.y = DrawingMLSTAdjCoordinate.parse(attributes.getValue("y"));
        }

        connectionSites.add(new ConnectionSite(DrawingMLValueConverter.toCoordinate(point2D.x), DrawingMLValueConverter
                .toCoordinate(point2D.y)));
    }
}
