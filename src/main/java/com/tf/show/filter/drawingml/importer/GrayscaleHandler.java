/*
 * Works on start only, on the picture format that a blip element left in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;

import org.xml.sax.Attributes;

/**
 * a:grayscl on a picture: the picture in greys. As ImageAdjustUtil reads the picture format: the
 * hidden flag without offsetX.
 */
final class GrayscaleHandler extends BaseDrawingHandler {
    public GrayscaleHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        BlipFormat blipFormat = getShapeProperties().blipFormat;
        // With no picture format the element changes nothing, because no format is created here.
        if (blipFormat != null) {
            blipFormat.setHidden(true);
        }
    }
}
