package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

/**
 * Bullet end: applies the collected bullet color.
 */
final class BulletEndHandler extends BaseDrawingHandler {

    public BulletEndHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    /*
     * Turns the bullet color on, stores the collected color and clears it.
     */
    @Override
    public final void endElement(String _name) {
        SimpleAttributeSet bulletAttr = getContext().paragraphAttributes;
        TextAttributes.setBulletColorOn(bulletAttr, true);
        TextAttributes.setBulletColorIndex(bulletAttr, getContext().bulletColor);

        getContext().bulletColor = null;
    }
}
