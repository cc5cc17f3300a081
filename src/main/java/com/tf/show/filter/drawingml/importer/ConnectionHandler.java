/*
 * Records where a connector is attached at each end. On an stCxn or endCxn element it copies the
 * id and idx attributes into the start or end shape id and site index of the importer's
 * ShapeWrapper, where they stay for later use.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.filter.xml.handler.ShapeWrapper;

import org.xml.sax.Attributes;

final class ConnectionHandler extends ParseContextDrawingHandler {

    public ConnectionHandler(HandlerContext handlerContext) {
        super(handlerContext, new String[0]);
    }

    @Override
    public final void startElement(String tagName, Attributes attributes) {

        // Both branches write into the single wrapper held by the importer, so the values go to
        // whichever shape is current at that moment.
        ShapeWrapper shapeContainer = super.context.importer.shapeWrapper;

        if (tagName.equals("stCxn")) {
            String id = attributes.getValue("id");
            // A missing attribute leaves the stored value as it was. A non-numeric one makes
            // Integer.parseInt throw NumberFormatException.
            if (id != null) {
                shapeContainer.startShapeId = Integer.parseInt(id);
            }
            String shapeIndex = attributes.getValue("idx");
            if (shapeIndex != null) {
                shapeContainer.startSiteIndex = Integer.parseInt(shapeIndex);
            }
        } else if (tagName.equals("endCxn")) {
            String id = attributes.getValue("id");
            if (id != null) {
                shapeContainer.endShapeId = Integer.parseInt(id);
            }
            String shapeIndex = attributes.getValue("idx");
            if (shapeIndex != null) {
                shapeContainer.endSiteIndex = Integer.parseInt(shapeIndex);
            }
        }
    }
}
