/*
 * On start, reads the rectangle through RelativeRectReader and stores it on the gradient that the
 * enclosing gradient fill left in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.gradientmodel.GradientProperty;

import org.xml.sax.Attributes;

/**
 * a:fillToRect of a path gradient: the focus rectangle of the gradient.
 */
final class FillToRectHandler extends BaseDrawingHandler {
    public FillToRectHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        GradientProperty gradient = getShapeProperties().gradientProperty;
        // With no gradient in progress the element is ignored and no gradient is created for it.
        if (gradient != null) {
            gradient.fillToRect = RelativeRectReader.read(attributes);
        }
    }
}
