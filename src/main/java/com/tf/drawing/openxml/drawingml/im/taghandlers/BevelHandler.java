/*
 * Turns a bevel element's attributes into a DrawingMLCTBevel: w and h go through
 * DrawingMLSTPositiveCoordinate.parse, and prst is stored as the raw string.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

public final class BevelHandler extends TagHandler<DrawingMLCTBevel> {
    public BevelHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tagName, Attributes atts) {
        super.start(tagName, atts);
        this.object = new DrawingMLCTBevel();
        
        // Each attribute is read only when present, so an absent one leaves whatever default the
        // new model holds.
        if(atts.getValue("w") != null){
            object.w = DrawingMLSTPositiveCoordinate.parse(atts.getValue("w"));
        }
        if(atts.getValue("h") != null){
            object.h = DrawingMLSTPositiveCoordinate.parse(atts.getValue("h"));
        }
        if(atts.getValue("prst") != null){
            object.prst = atts.getValue("prst");
        }
    }
}
