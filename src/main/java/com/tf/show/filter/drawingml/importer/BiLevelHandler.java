/*
 * Marks the picture as bi-level on its blip format and records the threshold as a fraction in
 * offsetX.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;

import org.xml.sax.Attributes;

/**
 * a:biLevel on a picture: black and white at the threshold thresh. As ImageAdjustUtil reads the
 * picture format: the hidden flag with offsetX set (the threshold as a fraction).
 */
final class BiLevelHandler extends BaseDrawingHandler {
    public BiLevelHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        BlipFormat blipFormat = getShapeProperties().blipFormat;
        // Without a blip format the element is ignored and no flag or threshold is set.
        if (blipFormat == null) {
            return;
        }
        blipFormat.setHidden(true);
        String thresh = attributes.getValue("thresh");
        // A missing thresh gives 0.5; otherwise the value goes through the shared percentage
        // parser.
        blipFormat.setOffsetX(thresh != null ? ColorOperationHandler.percent(thresh) : 0.5);
    }
}
