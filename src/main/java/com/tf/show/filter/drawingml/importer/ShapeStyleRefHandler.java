/*
 * Brackets the style element. The start puts an empty reference map on the shape properties for
 * the child handlers to fill. The end copies the collected references onto the shape and then
 * drops the map, so the order start, children, end is required.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.IShape;
import com.tf.drawing.StyleRef;
import com.tf.drawing.StyleType;
import com.tf.show.doc.drawingmodel.ShowAutoShape;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

/**
 * p:style of a shape for ShapeSaxHandler's table: starts the reference map that StyleRefHandler
 * fills from lnRef/fillRef/effectRef/fontRef; at the end the shape gets the references but fontRef
 * (as the rt reader's style end does).
 */
final class ShapeStyleRefHandler extends BaseDrawingHandler {
    public ShapeStyleRefHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        getShapeProperties().styleRefs = new HashMap<StyleType, StyleRef>();
    }

    @Override
    public final void onEndElement(String localName) {
        HashMap<StyleType, StyleRef> styleRefs = getShapeProperties().styleRefs;
        IShape shape = getShape();
        // Only a ShowAutoShape can take the references; for any other shape, or when no map was
        // started, they are discarded.
        if (styleRefs != null && shape instanceof ShowAutoShape) {
            for (Map.Entry<StyleType, StyleRef> entry : styleRefs.entrySet()) {
                // The font reference is skipped; every other style type is added as it was
                // collected.
                if (entry.getKey() != StyleType.fontRef) {
                    ((ShowAutoShape) shape).addStyleRef(entry.getKey(), entry.getValue());
                }
            }
        }
        // Clearing the map on every end keeps one style's references out of the next shape.
        getShapeProperties().styleRefs = null;
    }
}
