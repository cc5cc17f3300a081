/*
 * Reads a color element's val attribute, resolves it to RGB through PresetColorConverter, and
 * leaves the result in ShapeProperties for the enclosing element to use; without val nothing
 * changes.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.PresetColorConverter;

import com.tf.awt.Color;

import org.xml.sax.Attributes;

final class ColorHandler extends BaseDrawingHandler {

    public ColorHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        if (attributes.getValue("val") != null) {
            String value = attributes.getValue("val");

            DrawingMLMSOColor color = new DrawingMLMSOColor(new Color(PresetColorConverter.getRgb(value)));

            ShapeProperties shapeProperties = getShapeProperties();
            String parentTag = getParentTag();

            // Under duotone the first color lands in color and any later one in duotoneColor;
            // elsewhere each color replaces the previous one, so whoever consumes color has to
            // clear it between uses.
            if (shapeProperties.color != null && parentTag.equals("duotone")) {
                shapeProperties.duotoneColor = color;
            } else {
                shapeProperties.color = color;
            }
        }
    }
}
