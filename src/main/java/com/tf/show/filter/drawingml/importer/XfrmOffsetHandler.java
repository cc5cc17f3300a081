/*
 * Converts the x and y offsets from EMU to twips and writes them into the bounds on the shape
 * properties when the element starts. If no bounds have been started, the element is ignored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * a:off of an xfrm or txXfrm for ShapeSaxHandler's table (chOff has ShapeOffsetHandler there; in
 * HandlerContext's table OffsetHandler reads chOff): the shape's position x, y (EMU to twips) into
 * the bounds that ShapeTransformHandler started, as TransformHandler puts ext's size there.
 */
final class XfrmOffsetHandler extends BaseDrawingHandler {
    public XfrmOffsetHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        FloatRectangularBounds bounds = getShapeProperties().bounds;
        // Without bounds there is no target, and the offset is dropped.
        if (bounds == null) {
            return;
        }
        float x = 0f;
        float y = 0f;
        if (attributes.getValue("x") != null) {
            // The attribute is parsed as a long, then passed to CSS2UnitValue as a decimal string
            // with the emu unit. A non-numeric value makes Long.parseLong throw.
            x = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("x"))), CSS2UnitValue.Unit.emu);
        }
        if (attributes.getValue("y") != null) {
            y = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("y"))), CSS2UnitValue.Unit.emu);
        }
        // A missing x or y is written as 0, not left at its previous value.
        bounds.setX2(x);
        bounds.setY2(y);
    }
}
