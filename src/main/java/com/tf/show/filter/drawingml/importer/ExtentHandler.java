package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.openxml.vml.parse.CSS2UnitValue;

import org.xml.sax.Attributes;

/**
 * The handler parses the cx and cy attributes into the width and height of the
 * coordinate space of the current state.
 */
final class ExtentHandler extends ParseContextDrawingHandler {
    
    public ExtentHandler(HandlerContext handlerContext) {
        super(handlerContext, new String[0]);
    }
    
    @Override
    public final void startElement(String tagName, Attributes attributes) {
        
        CoordinateSpace coordinateSpace = getState().coordinateSpace;
        // With no coordinate space in the state, cx and cy are ignored entirely.
        if (coordinateSpace != null) {
            if (attributes.getValue("cx") != null) {
                // The attribute must be an integer; a fractional or malformed value makes
                // Long.parseLong throw NumberFormatException.
                coordinateSpace.space.width = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("cx"))), CSS2UnitValue.Unit.emu);
            }
            if (attributes.getValue("cy") != null) {
                // Width and height are set independently; a missing cy keeps the previous height.
                coordinateSpace.space.height = CSS2UnitValue.toTwips(Double.toString(Long.parseLong(attributes.getValue("cy"))), CSS2UnitValue.Unit.emu);
            }
        }
    }
}
