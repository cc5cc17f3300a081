/*
 * Creates one DrawingMLCTTextTabStop for each tab element. pos is parsed as a 32-bit coordinate
 * and algn is copied as given.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextTabStop;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate32;

import org.xml.sax.Attributes;

public final class TextTabStopHandler extends TagHandler<DrawingMLCTTextTabStop> {

    public TextTabStopHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTextTabStop();
        // Both attributes are optional, and an absent one leaves the model's default in place.
        if(attrs.getValue("pos") != null) {
            object.pos = DrawingMLSTCoordinate32.parse(attrs.getValue("pos"));
        }
        if(attrs.getValue("algn") != null) {
            // algn is kept as the raw attribute string, and no value check is made here.
            object.algn = attrs.getValue("algn");
        }
    }
    
}
