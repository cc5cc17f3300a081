/*
 * Reads a six-digit hex color from val and stores it as the current color in the shape properties,
 * with the same duotone rule as the other color handlers.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTHexBinary3;

import org.xml.sax.Attributes;

final class SrgbColorHandler extends BaseDrawingHandler
{
    public SrgbColorHandler(ShapeSaxHandler shapeSaxHandler)
    {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes)
    {
        if(attributes.getValue("val") != null) {
            int rgb = DrawingMLSTHexBinary3.parse(attributes.getValue("val")).value.getIntValue();
            // Swaps the red and blue bytes before storing, so 0x112233 becomes 0x332211; green
            // stays in place.
            rgb = (((rgb & 0xff0000) >> 16) | (rgb & 0x00ff00) | ((rgb & 0x0000ff) << 16));

            DrawingMLMSOColor drawingMLMSOColor = new DrawingMLMSOColor(rgb);
            ShapeProperties properties = getShapeProperties();
            String conName = getContainerName();
            if ( properties.color != null && conName.equals("duotone")) {
                properties.duotoneColor = drawingMLMSOColor;
            } else {
                properties.color = drawingMLMSOColor;
            }
        }
    }
}
