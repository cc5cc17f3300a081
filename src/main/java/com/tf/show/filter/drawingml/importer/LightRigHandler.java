/*
 * Works on start only. It copies the rig and dir attribute strings unchanged into the scene format
 * in ShapeProperties.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Scene3DFormat;

import org.xml.sax.Attributes;

/**
 * a:lightRig of a scene3d: the light rig preset (sceneObjectKeyTwo) and its direction
 * (sceneObjectKeyThree), the slots the binary converter fills from the legacy lighting.
 */
final class LightRigHandler extends BaseDrawingHandler {
    public LightRigHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        ShapeProperties properties = getShapeProperties();
        // The light rig may be the first scene setting seen, so the scene format is created on
        // demand.
        if (properties.scene3D == null) {
            properties.scene3D = new Scene3DFormat();
        }
        // A missing attribute leaves that slot as it was, so an earlier value survives.
        if (attributes.getValue("rig") != null) {
            properties.scene3D.setSceneObjectKeyTwo(attributes.getValue("rig"));
        }
        if (attributes.getValue("dir") != null) {
            properties.scene3D.setSceneObjectKeyThree(attributes.getValue("dir"));
        }
    }
}
