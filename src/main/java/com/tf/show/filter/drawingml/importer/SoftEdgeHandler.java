/*
 * Creates an enabled soft-edges format and stores it on the shape properties, but only when the
 * element starts directly inside an effect list; anywhere else the element is ignored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.SoftEdgesFormat;

import org.xml.sax.Attributes;

/**
 * a:softEdge in an effect list: soft edges of the given radius (EMU), which EffectPropertiesHandler
 * puts on the shape.
 */
final class SoftEdgeHandler extends BaseDrawingHandler {
    public SoftEdgeHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        if (!getParentTag().equals("effectLst")) {
            return;
        }
        SoftEdgesFormat softEdges = new SoftEdgesFormat();
        softEdges.setEnabled(true);
        // Without rad, the radius keeps whatever a new SoftEdgesFormat holds. A non-numeric value
        // makes Long.parseLong throw.
        if (attributes.getValue("rad") != null) {
            softEdges.setRadius(Long.parseLong(attributes.getValue("rad")));
        }
        getShapeProperties().softEdges = softEdges;
    }
}
