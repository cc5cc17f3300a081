/*
 * Sets the width and height of the group's child coordinate space from a:chExt, converting each
 * present attribute from EMU to twips.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * a:chExt of a group's xfrm: the size of the group's child coordinate space (cx, cy: EMU to twips),
 * as ShapeOffsetHandler sets its origin from chOff (ShapeSaxHandler's twin of HandlerContext's
 * ExtentHandler).
 */
final class ChildExtentHandler extends BaseDrawingHandler {
    public ChildExtentHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        CoordinateSpace coordinateSpace = getShapeProperties().coordinateSpace;
        // Without a coordinate space in progress, the element is ignored.
        if (coordinateSpace != null) {
            if (attributes.getValue("cx") != null) {
                // cx is parsed as a long first, so a value that is not an integer throws
                // NumberFormatException; for example 914400 EMU (one inch) is 1440 twips.
                coordinateSpace.space.width = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("cx"))), CSS2UnitValue.Unit.emu);
            }
            if (attributes.getValue("cy") != null) {
                coordinateSpace.space.height = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("cy"))), CSS2UnitValue.Unit.emu);
            }
        }
    }
}
