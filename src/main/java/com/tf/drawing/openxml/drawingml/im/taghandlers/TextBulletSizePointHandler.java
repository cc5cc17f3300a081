/*
 * Builds a DrawingMLCTTextBulletSizePoint from a bullet size element, parsing val with the same
 * font-size type that character properties use for sz.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextBulletSizePoint;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextFontSize;

import org.xml.sax.Attributes;

/**
 * CT_TextBulletSizePoint
 * 
 */
public final class TextBulletSizePointHandler extends TagHandler<DrawingMLCTTextBulletSizePoint> {
    public TextBulletSizePointHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String uri, Attributes atts) {
        super.start(uri, atts);

        object = new DrawingMLCTTextBulletSizePoint();
        // An absent val leaves the field at the new model's default.
        if (atts.getValue("val") != null)
            object.val = DrawingMLSTTextFontSize.parse(atts.getValue("val"));
    }
}
