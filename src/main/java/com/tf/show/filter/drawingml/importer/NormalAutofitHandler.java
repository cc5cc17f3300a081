/*
 * Writes autoFit value 1 into the current shape properties' text format when the element starts.
 * The attributes are not looked at, and the end of the element does nothing.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.TextFormat;

import org.xml.sax.Attributes;

/**
 * a:normAutofit of a text body's bodyPr: the text shrinks to fit the shape (1), kept in the text format's autoFit that
 * BodyPropertiesHandler puts on the shape.
 */
final class NormalAutofitHandler extends BaseDrawingHandler {
    public NormalAutofitHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        TextFormat textFormat = getShapeProperties().textFormat;
        // The element is silently ignored when the shape properties hold no text format; this
        // handler never creates one.
        if (textFormat != null) {
            textFormat.setIntProperty(TextFormat.autoFit, 1);
        }
    }
}
