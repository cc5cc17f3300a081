/*
 * Turns a point-spacing element into a DrawingMLCTTextSpacingPoint by parsing its "val" attribute
 * with DrawingMLSTTextSpacingPoint; no child handlers are created.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTextSpacingPoint;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTTextSpacingPoint;

import org.xml.sax.Attributes;

public final class TextSpacingPointHandler extends TagHandler<DrawingMLCTTextSpacingPoint> {
    
    public TextSpacingPointHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String namespaceURI, Attributes attrs) {
        super.start(namespaceURI, attrs);
        object = new DrawingMLCTTextSpacingPoint();
        // A missing "val" leaves the field at the model's default instead of handing null to the
        // parser.
        if(attrs.getValue("val") != null) {
            object.val = DrawingMLSTTextSpacingPoint.parse(attrs.getValue("val"));
        }
    }

}
