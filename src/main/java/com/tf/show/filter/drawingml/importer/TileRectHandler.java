/*
 * Reads the tile rectangle's insets through RelativeRectReader and sets them on the current
 * gradient property when the element starts.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.gradientmodel.GradientProperty;

import org.xml.sax.Attributes;

/**
 * a:tileRect of a gradient fill: the tile rectangle the gradient is drawn in.
 */
final class TileRectHandler extends BaseDrawingHandler {
    public TileRectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        GradientProperty gradient = getShapeProperties().gradientProperty;
        if (gradient != null) {
            // Without a gradient property the element is ignored. Missing insets count as 0, so a
            // bare tileRect sets all four insets to zero.
            gradient.setTileRect(RelativeRectReader.read(attributes));
        }
    }
}
