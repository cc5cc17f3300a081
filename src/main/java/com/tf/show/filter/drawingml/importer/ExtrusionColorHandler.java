/*
 * Does all its work at the element's end, after the colour child has left a colour and any group
 * colour operation in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Shape3DFormat;

/**
 * a:extrusionClr of a shape's sp3d: the extrusion colour (shape3dObjectKeySix), read from its colour child.
 */
final class ExtrusionColorHandler extends BaseDrawingHandler {
    public ExtrusionColorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        if (properties.color != null) {
            // The extrusion colour may be the first 3D setting seen, so the 3D format is created
            // on demand.
            if (properties.shape3D == null) {
                properties.shape3D = new Shape3DFormat();
            }
            properties.shape3D.setShape3dObjectKeySix(ShapeProperties.applyGroupColor(properties.color, properties.groupColorOperation));
        }
        // Both slots are cleared even when no colour was read, so nothing leaks into the next
        // colour user.
        properties.groupColorOperation = null;
        properties.color = null;
    }
}
