/*
 * Records a:camera's prst in the shape's shared Scene3DFormat, creating that object on first use;
 * the rotation from its child is handled elsewhere.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Scene3DFormat;

import org.xml.sax.Attributes;

/**
 * a:camera of a scene3d: the camera preset (sceneObjectKeyOne, which ShapeRenderer reads as the
 * camera type); its rot child gives the rotation.
 */
final class CameraHandler extends BaseDrawingHandler {
    public CameraHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        ShapeProperties properties = getShapeProperties();
        // Created lazily so that other scene3D handlers and this one share a single object.
        if (properties.scene3D == null) {
            properties.scene3D = new Scene3DFormat();
        }
        // Without prst, any camera value already stored is kept.
        if (attributes.getValue("prst") != null) {
            properties.scene3D.setSceneObjectKeyOne(attributes.getValue("prst"));
        }
    }
}
