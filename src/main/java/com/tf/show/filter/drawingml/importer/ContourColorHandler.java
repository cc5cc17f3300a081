/*
 * Does all its work at the element's end, after the colour child has left a colour and any group
 * colour operation in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Shape3DFormat;

/**
 * a:contourClr of a shape's sp3d: the contour colour (shape3dObjectKeyFive), read from its colour child.
 */
final class ContourColorHandler extends BaseDrawingHandler {
    public ContourColorHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onEndElement(String localName) {
        ShapeProperties properties = getShapeProperties();
        if (properties.color != null) {
            // The contour colour may be the first 3D setting seen, so the 3D format is created on
            // demand.
            if (properties.shape3D == null) {
                properties.shape3D = new Shape3DFormat();
            }
            properties.shape3D.setShape3dObjectKeyFive(ShapeProperties.applyGroupColor(properties.color, properties.groupColorOperation));
        }
        // Both slots are cleared even when no colour was read, so nothing leaks into the next
        // colour user.
        properties.groupColorOperation = null;
        properties.color = null;
    }
}
