/*
 * Works at the element's end, once both colour children have left their colours in
 * ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.MSOColor;

/**
 * a:duotone on a picture: its two colour children (the colour handlers keep the second in
 * duotoneColor) become the picture's duotone colours.
 */
final class DuotoneHandler extends BaseDrawingHandler {
    public DuotoneHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        // All three must be present, so a picture with only one colour, or no blip format, gets no
        // duotone.
        if (properties.blipFormat != null && properties.color != null && properties.duotoneColor != null) {
            properties.blipFormat.setDuotoneColors(new MSOColor[] {properties.color, properties.duotoneColor});
        }
        // The colour slots are cleared in every case, so the next colour-reading element starts
        // empty.
        properties.color = null;
        properties.duotoneColor = null;
        properties.groupColorOperation = null;
    }
}
