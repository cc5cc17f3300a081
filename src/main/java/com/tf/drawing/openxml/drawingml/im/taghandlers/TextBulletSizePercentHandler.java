/*
 * Builds a DrawingMLCTTextBulletSizePercent from a bullet size element, parsing its val attribute
 * as a percentage simple type.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePercent;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextBulletSizePercent;

import org.xml.sax.Attributes;

/**
 * CT_TextBulletSizePercent
 * 
 */
public final class TextBulletSizePercentHandler extends TagHandler<DrawingMLCTTextBulletSizePercent> {
    public TextBulletSizePercentHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextBulletSizePercent();
        // When val is absent the parser is not called and the field keeps the new model's default.
        if (atts.getValue("val") != null)
            object.val = DrawingMLSTTextBulletSizePercent.parse(atts.getValue("val"));
    }
}
