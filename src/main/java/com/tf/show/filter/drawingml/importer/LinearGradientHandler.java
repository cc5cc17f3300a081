/*
 * Works on start only, on the gradient that FillHandler left in ShapeProperties. A missing
 * attribute leaves that setting as it was.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.gradientmodel.GradientProperty;

import org.xml.sax.Attributes;

/**
 * a:lin of a gradient fill: a linear gradient at the angle ang (60000ths of a degree, kept in
 * degrees) and whether it is scaled with the shape.
 */
final class LinearGradientHandler extends BaseDrawingHandler {
    public LinearGradientHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        GradientProperty gradient = getShapeProperties().gradientProperty;
        if (gradient == null) {
            return;
        }
        if (attributes.getValue("ang") != null) {
            // The angle is ang divided by 60000. For example, ang=5400000 gives 90.0 degrees. A
            // non-integer value throws NumberFormatException.
            gradient.angle = Integer.parseInt(attributes.getValue("ang")) / 60000.0;
        }
        if (attributes.getValue("scaled") != null) {
            // The inherited parseBoolean reads scaled.
            gradient.scaled = parseBoolean(attributes.getValue("scaled"));
        }
    }
}
