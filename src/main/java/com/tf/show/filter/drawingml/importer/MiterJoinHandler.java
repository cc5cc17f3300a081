/*
 * Works on start only, on the line format LineHandler left in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.LineFormat;

import org.xml.sax.Attributes;

/**
 * a:miter of a line: mitred joins (lim: the miter limit, in thousandths of a percent); the line's join type as the binary line join style numbers it (0 bevel,
 * 1 miter, 2 round).
 */
final class MiterJoinHandler extends BaseDrawingHandler {
    public MiterJoinHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        LineFormat lineFormat = getShapeProperties().lineFormat;
        if (lineFormat == null) {
            // Outside a line that is in progress, the element changes nothing.
            return;
        }
        lineFormat.setJoinType(1);
        if (attributes.getValue("lim") != null) {
            // The limit is lim over 100000. For example, lim=800000 gives 8.0. A non-integer value
            // throws NumberFormatException.
            lineFormat.setMiterLimit(Integer.parseInt(attributes.getValue("lim")) / 100000.0);
        }
    }
}
