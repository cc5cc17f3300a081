/*
 * Sets fill type 2 on the shape properties' fill format when the element starts. This overrides
 * type 3 when both are present, since the later call wins; without a fill format nothing happens.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;

import org.xml.sax.Attributes;

/**
 * a:tile of a picture fill: the picture is tiled, i.e. a texture fill (fill type 2) instead of
 * the stretched picture fill (3) that BlipFillHandler starts with.
 */
final class TileHandler extends BaseDrawingHandler {
    public TileHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        FillFormat fillFormat = getShapeProperties().fillFormat;
        if (fillFormat != null) {
            fillFormat.setIntKey1(2);
        }
    }
}
