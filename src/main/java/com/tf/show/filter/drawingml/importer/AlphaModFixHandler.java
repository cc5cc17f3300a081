/*
 * Stores a picture's a:alphaModFix amount as the first double key of the fill already held in
 * ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.FillFormat;

import org.xml.sax.Attributes;

/**
 * a:alphaModFix on a picture: the picture's opacity amt (default 100%), kept as the fill's
 * opacity.
 */
final class AlphaModFixHandler extends BaseDrawingHandler {
    public AlphaModFixHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        FillFormat fillFormat = getShapeProperties().fillFormat;
        String amt = attributes.getValue("amt");
        // When there is no fill yet or amt is missing, nothing is written and the fill keeps
        // whatever value it already had.
        if (fillFormat != null && amt != null) {
            // amt goes through the same percentage parser the colour transforms use.
            fillFormat.setDoubleKey1(ColorOperationHandler.percent(amt));
        }
    }
}
