/*
 * Switches off the bullet's own colour in the current paragraph attributes, so the bullet is drawn
 * with the text colour.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:buClrTx: the bullet takes the colour of the text, i.e. no bullet colour of its own.
 */
final class BulletColorFollowTextHandler extends BaseDrawingHandler {
    public BulletColorFollowTextHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // With no paragraph attributes in progress, the element changes nothing.
        if (getShapeProperties().paragraphAttributes != null) {
            TextAttributes.setBulletColorOn(getShapeProperties().paragraphAttributes, false);
        }
    }
}
