/*
 * Reads a preset color name from val, looks up its RGB value and stores it as the current color in
 * the shared shape properties, where fill, line and style-reference handlers read it when their
 * own element ends.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.MSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

final class ColorNameHandler extends BaseDrawingHandler {
    public ColorNameHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        if (attributes.getValue("val") != null) {
            String value = attributes.getValue("val");
            DrawingMLMSOColor drawingMLMSOColor = new DrawingMLMSOColor(
                    new MSOColor(new Color(PresetColorConverter.getRgb(value))));

            ShapeProperties properties = getShapeProperties();
            String conName = getContainerName();
            // Inside duotone the first color goes to color, and a second one, seen while color is
            // already set, goes to duotoneColor.
            if (properties.color != null && conName.equals("duotone")) {
                properties.duotoneColor = drawingMLMSOColor;
            } else {
                properties.color = drawingMLMSOColor;
            }
        }
    }

}
