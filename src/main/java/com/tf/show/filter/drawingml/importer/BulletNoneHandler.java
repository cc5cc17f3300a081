/*
 * Turns the bullet and its color off in the shared paragraph attributes when a buNone element
 * starts.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * buNone.
 */
final class BulletNoneHandler extends BaseDrawingHandler {

    public BulletNoneHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    @Override
    public final void startElement(String _name, Attributes _attrs) {
        // buNone turns the bullet off, along with its color.
        SimpleAttributeSet bulletAttr = getContext().paragraphAttributes;
        // Character, number and image settings stay as they were; only the two on flags are
        // cleared.
        TextAttributes.setBulletOn(bulletAttr, false);
        TextAttributes.setBulletColorOn(bulletAttr, false);
    }
}
