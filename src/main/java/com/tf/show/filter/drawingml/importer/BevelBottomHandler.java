/*
 * Writes the bottom bevel of a:bevelB onto the shape's shared Shape3DFormat, filling each missing
 * attribute with a default. It uses the preset slot one and the long slots one and two;
 * BevelTopHandler uses the other slots of the same object.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Shape3DFormat;

import org.xml.sax.Attributes;

/**
 * a:bevelB of a shape's sp3d: the bottom bevel: preset (default circle) in shape3dObjectKeyOne, height and
 * width (EMU, default 76200) in shape3dLongKeyOne/Two
 * (the slots the spreadsheet reader fills the same way).
 */
final class BevelBottomHandler extends BaseDrawingHandler {
    public BevelBottomHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        ShapeProperties properties = getShapeProperties();
        // Created lazily and shared with the other 3D handlers, so bevelB and bevelT land on one
        // object in either order.
        if (properties.shape3D == null) {
            properties.shape3D = new Shape3DFormat();
        }
        String prst = attributes.getValue("prst");
        String h = attributes.getValue("h");
        String w = attributes.getValue("w");
        properties.shape3D.setShape3dObjectKeyOne(prst != null ? prst : "circle");
        // h and w go through Long.parseLong, so a value that is not an integer throws
        // NumberFormatException; a missing value becomes 76200.
        properties.shape3D.setShape3dLongKeyOne(h != null ? Long.parseLong(h) : 76200L);
        properties.shape3D.setShape3dLongKeyTwo(w != null ? Long.parseLong(w) : 76200L);
    }
}
