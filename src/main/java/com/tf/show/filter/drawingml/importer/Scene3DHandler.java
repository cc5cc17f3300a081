/*
 * Copies the lat, lon and rev attributes of a rotation element into the shared Scene3DFormat,
 * choosing the slot by parent: under lightRig they go to int keys six, seven and eight, and under
 * camera to scene int keys two, three and four.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.drawing.Scene3DFormat;

import org.xml.sax.Attributes;

final class Scene3DHandler extends BaseDrawingHandler {

    public Scene3DHandler(ShapeSaxHandler psh) {
        super(psh, new String[0]);
    }

    @Override
    public final void onStartElement(String qName, Attributes attributes) {
        Scene3DFormat scene3D = getShapeProperties().scene3D;
        String parentTag = getParentTag();

        // Each attribute is parsed with Integer.parseInt, so a non-integer throws
        // NumberFormatException. Under any other parent the value is parsed but not stored, and a
        // missing attribute leaves its slot untouched.
        if (attributes.getValue("lat") != null) {
            int latitude = Integer.parseInt(attributes.getValue("lat"));

            if (parentTag.equals("lightRig")) {
                scene3D.setIntProperty(Scene3DFormat.sceneIntKeySix, latitude);
            } else if (parentTag.equals("camera")) {
                scene3D.setSceneIntKeyTwo(latitude);
            }
        }

        if (attributes.getValue("lon") != null) {
            int longitude = Integer.parseInt(attributes.getValue("lon"));

            if (parentTag.equals("lightRig")) {
                scene3D.setIntProperty(Scene3DFormat.sceneIntKeySeven, longitude);
            } else if (parentTag.equals("camera")) {
                scene3D.setSceneIntKeyThree(longitude);
            }
        }

        if (attributes.getValue("rev") != null) {
            int revolution = Integer.parseInt(attributes.getValue("rev"));

            if (parentTag.equals("lightRig")) {
                scene3D.setIntProperty(Scene3DFormat.sceneIntKeyEight, revolution);
            } else if (parentTag.equals("camera")) {
                scene3D.setSceneIntKeyFour(revolution);
            }
        }
    }

}
