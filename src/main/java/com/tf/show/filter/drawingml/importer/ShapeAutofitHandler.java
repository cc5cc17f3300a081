/*
 * Sets the text format's autoFit to 2 on the current shape properties when the element starts. The
 * attributes are not read, and the element's end does nothing.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.TextFormat;

import org.xml.sax.Attributes;

/**
 * a:spAutoFit of a text body's bodyPr: the shape grows to fit its text (2, as the binary reader files fFitShapeToText), kept in the text format's autoFit that
 * BodyPropertiesHandler puts on the shape.
 */
final class ShapeAutofitHandler extends BaseDrawingHandler {
    public ShapeAutofitHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        TextFormat textFormat = getShapeProperties().textFormat;
        if (textFormat != null) {
            // If the shape properties hold no text format, the element leaves no trace; this
            // handler never creates one.
            textFormat.setIntProperty(TextFormat.autoFit, 2);
        }
    }
}
