/*
 * Reads a fixed-percentage element into a DrawingMLCTFixedPercentage, parsing its val attribute
 * with DrawingMLSTFixedPercentage.parse.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTFixedPercentage;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTFixedPercentage;

import org.xml.sax.Attributes;

/**
 * An Adapter to import FixedPercentage element.
 */
public final class FixedPercentageTagHandler extends TagHandler<DrawingMLCTFixedPercentage> {
   
    public FixedPercentageTagHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public void start(String uri, Attributes attrs) {

        super.start(uri, attrs);
        object = new DrawingMLCTFixedPercentage();

        // parse is only reached when val is present, so a missing val leaves the field at the
        // model's default rather than passing null.
        if (attrs.getValue("val") != null) {
            object.val = DrawingMLSTFixedPercentage.parse(attrs.getValue("val"));
        }
    }

   
}
