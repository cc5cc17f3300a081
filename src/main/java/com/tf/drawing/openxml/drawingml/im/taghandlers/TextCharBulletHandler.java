/*
 * Builds a DrawingMLCTTextCharBullet from a character bullet element by keeping its char
 * attribute.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextCharBullet;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * CT_TextCharBullet
 * 
 */
public final class TextCharBulletHandler extends TagHandler<DrawingMLCTTextCharBullet> {
    public TextCharBulletHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextCharBullet();
        // The value is stored as the raw string, unparsed; the field is named _char because char
        // is a Java keyword.
        if (atts.getValue("char") != null)
            object._char = (atts.getValue("char"));
    }
}
