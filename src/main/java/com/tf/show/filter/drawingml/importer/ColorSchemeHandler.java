/*
 * Records a scheme color reference as the current color: val is mapped to a scheme key, and the
 * color keeps that key's ordinal instead of an RGB value.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;

import org.xml.sax.Attributes;

final class ColorSchemeHandler extends BaseDrawingHandler {
    public ColorSchemeHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        if (attributes.getValue("val") != null) {
            ColorSchemeKey cs = ColorSchemeKey.fromValue(attributes.getValue("val"));
            DrawingMLMSOColor drawingMLMSOColor = new DrawingMLMSOColor(0);
            // Type 8 with the key's ordinal as the value is stored in place of RGB, so reordering
            // the key enum would change the stored number.
            drawingMLMSOColor.type = 8;
            drawingMLMSOColor.value = cs.ordinal();

            ShapeProperties properties = getShapeProperties();
            String conName = getContainerName();
            // Same duotone rule as the other color handlers: a second color inside duotone goes to
            // duotoneColor.
            if (properties.color != null && conName.equals("duotone")) {
                properties.duotoneColor = drawingMLMSOColor;
            } else {
                properties.color = drawingMLMSOColor;
            }
        }
    }
}
