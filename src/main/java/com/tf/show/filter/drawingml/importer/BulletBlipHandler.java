/*
 * Switches on the picture bullet in the current paragraph attributes when a:buBlip starts; the
 * image itself is set by handlers of its children.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:buBlip: a picture bullet. Turns the picture bullet on for the paragraph level; its blip child
 * (BlipEmbedHandler) loads the picture and sets the bullet image index.
 */
final class BulletBlipHandler extends BaseDrawingHandler {
    public BulletBlipHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // With no paragraph attributes in progress, the element changes nothing.
        if (getShapeProperties().paragraphAttributes != null) {
            TextAttributes.setBulletImageOn(getShapeProperties().paragraphAttributes, true);
        }
    }
}
