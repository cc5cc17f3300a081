/*
 * Works on start only. It gives the gradient that FillHandler left in ShapeProperties a new, empty
 * colour list, so the stops of this gsLst never mix with those of an earlier gradient.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.GradientColorElement;
import com.tf.drawing.gradientmodel.GradientProperty;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * a:gsLst of a gradient fill: starts the colour list that the gs stops (GradientStopHandler) add
 * to.
 */
final class GradientStopListHandler extends BaseDrawingHandler {
    public GradientStopListHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        GradientProperty gradient = getShapeProperties().gradientProperty;
        // With no gradient in progress the stop list is not created. Later gs stops then find no
        // list from this element.
        if (gradient != null) {
            gradient.setColorList(new ArrayList<GradientColorElement>());
        }
    }
}
