/*
 * Switches off the bullet's own size in the current paragraph attributes, so the bullet follows
 * the text size.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * a:buSzTx: the bullet has the size of the text, i.e. no bullet size of its own.
 */
final class BulletSizeFollowTextHandler extends BaseDrawingHandler {
    public BulletSizeFollowTextHandler(ShapeSaxHandler shapeSaxHandler) {
        super(shapeSaxHandler, new String[0]);
    }

    @Override
    public final void onStartElement(String localName, Attributes attributes) {
        // With no paragraph attributes in progress, the element changes nothing.
        if (getShapeProperties().paragraphAttributes != null) {
            TextAttributes.setBulletSizeOn(getShapeProperties().paragraphAttributes, false);
        }
    }
}
