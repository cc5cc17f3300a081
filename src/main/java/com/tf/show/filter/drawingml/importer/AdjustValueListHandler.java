/*
 * Gives the shared ShapeProperties a fresh adjustValues list whenever an a:avLst element starts,
 * so later handlers have a list to append to.
 */
package com.tf.show.filter.drawingml.importer;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * a:avLst of a preset or custom geometry: starts the adjust value list that GuideHandler fills
 * and ShapeGeometryHandler/GeometryEndHandler read.
 */
final class AdjustValueListHandler extends BaseDrawingHandler {
    public AdjustValueListHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // Each start replaces the list instead of reusing it, so values from an earlier avLst are
        // dropped and never merged with the new ones.
        getShapeProperties().adjustValues = new ArrayList<>();
    }
}
