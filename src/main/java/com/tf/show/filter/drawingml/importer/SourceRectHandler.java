/*
 * Turns the crop insets into edge positions and stores them as the blip format's ratio bounds when
 * the element starts.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.RatioBounds;

import org.xml.sax.Attributes;

/**
 * a:srcRect of a picture fill: the crop. The insets l, t, r, b become the picture's ratio bounds
 * (left, top, right and bottom edges as fractions of the picture, as RatioBounds.toPixelRectangle
 * reads them).
 */
final class SourceRectHandler extends BaseDrawingHandler {
    public SourceRectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        BlipFormat blipFormat = getShapeProperties().blipFormat;
        // An srcRect with no attributes means no crop and leaves the existing ratio bounds
        // untouched. A fill without a blip format is skipped as well.
        if (blipFormat == null || attributes.getLength() == 0) {
            return;
        }
        RatioBounds insets = RelativeRectReader.read(attributes);
        // Right and bottom are measured from the far edges, so they are subtracted from 1. For
        // example, l 0.1 and r 0.2 give left 0.1 and right 0.8.
        blipFormat.setRatioBounds(new RatioBounds(insets.left, insets.top, 1.0 - insets.right, 1.0 - insets.bottom));
    }
}
