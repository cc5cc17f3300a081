/*
 * Sets a character bullet from a buChar element's char attribute, using only its first character.
 * It also turns off the numbered and image bullet flags that buAutoNum or buBlip may have set on
 * the shared paragraph attributes.
 */
package com.tf.show.filter.drawingml.importer;

import com.tf.show.doc.text.SimpleAttributeSet;
import com.tf.show.doc.text.TextAttributes;

import org.xml.sax.Attributes;

/**
 * buChar (Character Bullet).
 */
final class BulletCharHandler extends BaseDrawingHandler {

    public BulletCharHandler(ShapeSaxHandler docContext) {
        super(docContext, new String[0]);
    }

    @Override
    public final void startElement(String _name, Attributes _attrs) {
        String charValue = _attrs.getValue("char");
        // Without a char attribute, nothing is changed.
        if (charValue != null) {
            SimpleAttributeSet bulletAttr = getContext().paragraphAttributes;
            TextAttributes.setBulletChar(bulletAttr, charValue.charAt(0));
            TextAttributes.setBulletOn(bulletAttr, true);
            TextAttributes.setBulletNumberOn(bulletAttr, false);
            TextAttributes.setBulletImageOn(bulletAttr, false);
        }
    }
}
