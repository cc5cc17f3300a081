/*
 * Marks the current line's join as bevelled by setting join type 0 when a:bevel starts.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.LineFormat;

import org.xml.sax.Attributes;

/**
 * a:bevel of a line: bevelled joins; the line's join type as the binary line join style numbers it (0 bevel,
 * 1 miter, 2 round).
 */
final class BevelJoinHandler extends BaseDrawingHandler {
    public BevelJoinHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        LineFormat lineFormat = getShapeProperties().lineFormat;
        // If no line format has been started yet, the element is ignored.
        if (lineFormat == null) {
            return;
        }
        lineFormat.setJoinType(0);
    }
}
