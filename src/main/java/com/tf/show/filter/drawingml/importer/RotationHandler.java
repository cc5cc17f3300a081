/*
 * Hands the element to a private Scene3DHandler that is built once with this handler. It does so
 * only while the shape properties hold a scene3d; otherwise the element is dropped.
 */
package com.tf.show.filter.drawingml.importer;

import org.xml.sax.Attributes;

/**
 * a:rot of a camera or light rig: latitude, longitude and revolution. Scene3DHandler holds the
 * rule that files them by parent (camera or lightRig); this entry hands the element to it.
 */
final class RotationHandler extends BaseDrawingHandler {
    private final Scene3DHandler rotation;

    public RotationHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
        rotation = new Scene3DHandler(shapeSaxHandler);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // A rot that arrives before any scene3d has been started on the shape properties is
        // ignored.
        if (getShapeProperties().scene3D != null) {
            rotation.onStartElement(localName, attributes);
        }
    }
}
