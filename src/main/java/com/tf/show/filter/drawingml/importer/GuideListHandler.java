/*
 * Works on start only. It replaces the guide list in ShapeProperties with a new empty one, so the
 * guides of one geometry never mix with another's.
 */
package com.tf.show.filter.drawingml.importer;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * a:gdLst of a custom geometry: starts the guide list that GuideHandler fills.
 */
final class GuideListHandler extends BaseDrawingHandler {
    public GuideListHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        getShapeProperties().guides = new ArrayList<>();
    }
}
