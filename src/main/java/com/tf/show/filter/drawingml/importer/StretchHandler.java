/*
 * Sets fill type 3 on the shape properties' fill format when the element starts. It does nothing
 * without a fill format and reads no attributes.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;

import org.xml.sax.Attributes;

/**
 * a:stretch of a picture fill: the picture is stretched over the shape (picture fill, type 3).
 */
final class StretchHandler extends BaseDrawingHandler {
    public StretchHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        FillFormat fillFormat = getShapeProperties().fillFormat;
        if (fillFormat != null) {
            fillFormat.setIntKey1(3);
        }
    }
}
