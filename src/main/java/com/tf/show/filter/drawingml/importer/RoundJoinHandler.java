/*
 * Sets join type 2 on the shape properties' line format when the element starts. Nothing happens
 * if no line format exists yet, and the attributes are never read.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.LineFormat;

import org.xml.sax.Attributes;

/**
 * a:round of a line: round joins; the line's join type as the binary line join style numbers it (0 bevel,
 * 1 miter, 2 round).
 */
final class RoundJoinHandler extends BaseDrawingHandler {
    public RoundJoinHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        LineFormat lineFormat = getShapeProperties().lineFormat;
        if (lineFormat == null) {
            return;
        }
        lineFormat.setJoinType(2);
    }
}
