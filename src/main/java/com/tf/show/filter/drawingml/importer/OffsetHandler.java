/*
 * Sets the position of the current state's coordinate space from the x and y attributes, converted
 * with CSS2UnitValue.toTwips from the emu unit. With no coordinate space in the state, the element
 * is ignored.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * The handler parses the x and y attributes into the position of the
 * coordinate space of the current state.
 */
final class OffsetHandler extends ParseContextDrawingHandler {

    public OffsetHandler(HandlerContext handlerContext) {
        super(handlerContext, new String[0]);
    }

    @Override
    public final void startElement(String tagName, Attributes attributes) {
        
        // Defaults of zero mean an absent attribute resets that axis to 0 rather than keeping an
        // earlier value.
        float x = 0f;
        float y = 0f;
        
        CoordinateSpace coordinateSpace = getState().coordinateSpace;

        if (coordinateSpace != null) {
            if (attributes.getValue("x") != null) {
                // The value is parsed as a whole number first, so a fractional or non-numeric
                // attribute throws NumberFormatException.
                x = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("x"))), CSS2UnitValue.Unit.emu);
            }
            if (attributes.getValue("y") != null) {
                y = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("y"))), CSS2UnitValue.Unit.emu);
            }
            coordinateSpace.space.x = x;
            coordinateSpace.space.y = y;
        }
    }
}
